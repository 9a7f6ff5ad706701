package com.galsaza.model.tidal.obervable;

import java.util.Observable;

/** Hands the services' status messages (see {@link MessageType}) to the pages that observe it. */
public class TidalObservable extends Observable {
    private static final TidalObservable INSTANCE = new TidalObservable();

    public static TidalObservable getInstance() {
        return INSTANCE;
    }

    @Override
    public void notifyObservers(Object item) {
        setChanged();
        super.notifyObservers(item);
    }
}
