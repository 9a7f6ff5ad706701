/*
 * Hands TuneIn account events to every registered listener, in the order they were added. post
 * calls them on its own thread.
 */
package com.zentalia.tuneIn.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** TuneIn's account events from the device ("TuneIn_Account_Logout", ...), to the listening pages. */
public class TuneInEventNotifier {

    public interface Listener {
        void onEvent(String event);
    }

    private static final TuneInEventNotifier instance = new TuneInEventNotifier();
    /**
     * Copy-on-write: post iterates over a snapshot, so a listener may remove itself in onEvent
     * without breaking the loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static TuneInEventNotifier getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        // The same listener added twice is called twice per event. remove takes out one
        // occurrence.
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void post(String event) {
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
