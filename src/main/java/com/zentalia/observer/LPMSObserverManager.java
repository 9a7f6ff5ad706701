/*
 * Holds the LPMSObserver list in a lazily built singleton and calls each registered observer for
 * every notification, in registration order, on the caller's thread. Registering ignores null and
 * duplicates.
 */
package com.zentalia.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the {@link LPMSObserver}s and tells each of them of every notification.
 */
public class LPMSObserverManager {
    /**
     * volatile, so the double-checked lazy creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile LPMSObserverManager instance;
    /**
     * Copy-on-write, so observers can register or unregister while a notification is going out;
     * that loop works over the list as it was when the loop started.
     */
    private final List<LPMSObserver> observers = new CopyOnWriteArrayList<>();

    private LPMSObserverManager() {
    }

    public static LPMSObserverManager getInstance() {
        if (instance == null) {
            synchronized (LPMSObserverManager.class) {
                if (instance == null) {
                    instance = new LPMSObserverManager();
                }
            }
        }
        return instance;
    }

    public void register(LPMSObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(LPMSObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(LPMSNotification notification) {
        for (LPMSObserver observer : observers) {
            observer.onNotification(notification);
        }
    }
}
