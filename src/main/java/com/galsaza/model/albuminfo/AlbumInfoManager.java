package com.galsaza.model.albuminfo;

import java.util.Observable;

/**
 * Tells its observers about album searches (AlbumMessage).
 */
public class AlbumInfoManager extends Observable {
    private static final AlbumInfoManager instance = new AlbumInfoManager();

    public static AlbumInfoManager getInstance() {
        return instance;
    }

    /** Tells the observers. */
    public void post(AlbumMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
