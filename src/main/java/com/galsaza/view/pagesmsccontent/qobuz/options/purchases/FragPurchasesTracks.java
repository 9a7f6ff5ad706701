/*
 * Feeds purchased tracks to the shared tab list: load asks getPurchases for kind "tracks".
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.purchases;

import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzTabList;

import java.util.List;

/** The tracks tab of the Qobuz purchases page. */
public class FragPurchasesTracks extends FragQobuzTabList {
    @Override
    protected void load(QobuzRequestAction.RequestCallback callback) {
        QobuzRequestAction.getPurchases("tracks", callback);
    }

    @Override
    protected List<QobuzBaseItem> genres() {
        // The filter reads the same purchases genre list that the albums tab uses.
        return FragQobuzPurchases.purchasedItems;
    }
}
