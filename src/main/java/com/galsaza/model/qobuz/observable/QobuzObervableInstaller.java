package com.galsaza.model.qobuz.observable;

import java.util.Observable;

/** Hands Qobuz messages (login status...) to the Qobuz pages that observe it. */
public class QobuzObervableInstaller extends Observable {
    private static final QobuzObervableInstaller INSTANCE = new QobuzObervableInstaller();

    public static QobuzObervableInstaller me() {
        return INSTANCE;
    }

    public void notifyQobuzStatus(MessageItem item) {
        setChanged();
        notifyObservers(item);
    }
}
