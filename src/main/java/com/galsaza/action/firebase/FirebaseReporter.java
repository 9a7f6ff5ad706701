package com.galsaza.action.firebase;

import com.j.k.f.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs the app's Firebase analytics events. The Firebase SDK is not part of this build: the
 * events are written to the app's log and kept in {@link #getLoggedEvents()} (the last 100).
 */
public class FirebaseReporter {
    public static final FirebaseReporter instance = new FirebaseReporter();
    private final List<LPFirebaseEventItem> logged = new ArrayList<>();

    public synchronized void logEvent(LPFirebaseEventItem item) {
        if (item == null || item.getEventName() == null) {
            return;
        }
        LogUtil.log("Firebase", item.getEventName() + " " + item.getDimensions());
        logged.add(item);
        if (logged.size() > 100) {
            logged.remove(0);
        }
    }

    public synchronized List<LPFirebaseEventItem> getLoggedEvents() {
        return new ArrayList<>(logged);
    }
}
