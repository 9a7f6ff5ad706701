package com.zentalia.lpmdpkit.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the media-info and account-status observers of the device and tells them of each
 * notification. An object that is both kinds of observer is registered as both.
 */
public class LPDeviceObserverManager {
    private static volatile LPDeviceObserverManager instance;
    private final List<LPDeviceMediaInfoObservable> mediaInfoObservers = new CopyOnWriteArrayList<>();
    private final List<LPDeviceAccountStatusObservable> accountStatusObservers = new CopyOnWriteArrayList<>();

    private LPDeviceObserverManager() {
    }

    public static LPDeviceObserverManager getInstance() {
        if (instance == null) {
            synchronized (LPDeviceObserverManager.class) {
                if (instance == null) {
                    instance = new LPDeviceObserverManager();
                }
            }
        }
        return instance;
    }

    public void register(Object observer) {
        if (observer instanceof LPDeviceMediaInfoObservable && !mediaInfoObservers.contains(observer)) {
            mediaInfoObservers.add((LPDeviceMediaInfoObservable) observer);
        }
        if (observer instanceof LPDeviceAccountStatusObservable && !accountStatusObservers.contains(observer)) {
            accountStatusObservers.add((LPDeviceAccountStatusObservable) observer);
        }
    }

    public void unregister(Object observer) {
        mediaInfoObservers.remove(observer);
        accountStatusObservers.remove(observer);
    }

    /** Tells every media-info observer (media info and passed-through messages). */
    public void notifyDataObserver(LPNotification notification) {
        for (LPDeviceMediaInfoObservable observer : mediaInfoObservers) {
            observer.updateMediaInfo(notification);
        }
    }

    /** Tells every account-status observer. */
    public void notifyAccountStatusObserver(LPNotification notification) {
        for (LPDeviceAccountStatusObservable observer : accountStatusObservers) {
            observer.updateAccountStatus(notification);
        }
    }
}
