package com.zentalia.tuneIn.data;

/**
 * How TuneIn was opened.
 */
public class TuneInState {
    /** TuneIn was opened from search, not from the side menu. */
    public static boolean fromSearch = false;
}
