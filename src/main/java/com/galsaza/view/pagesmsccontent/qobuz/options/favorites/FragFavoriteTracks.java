/*
 * Feeds favourite tracks to the shared tab list: load asks getFavorites for kind "tracks".
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzTabList;

import java.util.List;

/** The tracks tab of the Qobuz favourites page. */
public class FragFavoriteTracks extends FragQobuzTabList {
    @Override
    protected void load(QobuzRequestAction.RequestCallback callback) {
        QobuzRequestAction.getFavorites("tracks", callback);
    }

    @Override
    protected List<QobuzBaseItem> genres() {
        // The filter reads the same favourites genre list that the other favourites tabs use.
        return FragQobuzFavorites.selectedItems;
    }
}
