package com.galsaza.view.pagesmsccontent.menu_favorite;

import java.util.Observable;

/**
 * Tells the favourite pages that a favourite was added or removed: its observers get "refresh".
 */
public class FavoriteChangeManager extends Observable {
    private static final FavoriteChangeManager instance = new FavoriteChangeManager();

    private FavoriteChangeManager() {
    }

    public static FavoriteChangeManager getInstance() {
        return instance;
    }

    /** The same as notifyChanged (an account's favourites changed: the favourite menu reloads). */
    public void refresh() {
        notifyChanged();
    }

    public void notifyChanged() {
        setChanged();
        notifyObservers("refresh");
    }
}
