/*
 * Feeds purchased albums to the shared tab list: load asks getPurchases for kind "albums".
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.purchases;

import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzTabList;

import java.util.List;

/** The albums tab of the Qobuz purchases page. */
public class FragPurchasesAlbums extends FragQobuzTabList {
    @Override
    protected void load(QobuzRequestAction.RequestCallback callback) {
        QobuzRequestAction.getPurchases("albums", callback);
    }

    @Override
    protected List<QobuzBaseItem> genres() {
        // The purchases page's shared genre list, the one the genre screen edits for type 2.
        return FragQobuzPurchases.purchasedItems;
    }
}
