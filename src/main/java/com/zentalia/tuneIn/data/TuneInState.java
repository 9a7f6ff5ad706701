package com.zentalia.tuneIn.data;

/**
 * How TuneIn was opened.
 */
public class TuneInState {
    /** TuneIn was opened from search, not from the side menu. */
    public static boolean fromSearch = false;
    /** TuneIn was opened from the alarm screen: a picked station becomes the alarm's music. */
    public static boolean alarmMode = false;
}
