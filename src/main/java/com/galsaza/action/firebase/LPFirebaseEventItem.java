/*
 * Holds one analytics event's name and string dimensions; FirebaseReporter skips items whose name
 * is null.
 */
package com.galsaza.action.firebase;

import java.util.HashMap;

/** One analytics event for Firebase: its name and its dimensions. */
public class LPFirebaseEventItem {
    private String eventName;
    /**
     * Starts empty, so getDimensions returns a map until setDimensions is given null; callers get
     * the live map and may add to it.
     */
    private HashMap<String, String> dimensions = new HashMap<>();

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public HashMap<String, String> getDimensions() {
        return dimensions;
    }

    public void setDimensions(HashMap<String, String> dimensions) {
        this.dimensions = dimensions;
    }
}
