/*
 * Feeds favourite albums to the shared tab list: load asks getFavorites for kind "albums".
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzTabList;

import java.util.List;

/** The albums tab of the Qobuz favourites page. */
public class FragFavoriteAlbums extends FragQobuzTabList {
    @Override
    protected void load(QobuzRequestAction.RequestCallback callback) {
        QobuzRequestAction.getFavorites("albums", callback);
    }

    @Override
    protected List<QobuzBaseItem> genres() {
        // The favourites page's shared genre list, the one the genre screen edits for type 1.
        return FragQobuzFavorites.selectedItems;
    }
}
