package com.galsaza.model.playviewmore;

import java.util.Observable;

/**
 * Tells its observers about the play view's more menu (MessageMoreObject).
 */
public class PlayViewMoreManager extends Observable {
    private static final PlayViewMoreManager instance = new PlayViewMoreManager();

    public static PlayViewMoreManager getInstance() {
        return instance;
    }

    /** Tells the observers. */
    public void post(MessageMoreObject message) {
        setChanged();
        notifyObservers(message);
    }
}
