package com.galsaza.view.pagesmsccontent.tidal;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The TIDAL start page of devices without the new TIDAL.
 */
public class FragTidalInit extends FragTitlePage {
    /** The page was opened from the side menu. */
    public static boolean fromMenu = false;
    /** The TIDAL pages pick an alarm's music (opened from the alarm's music picker). */
    public static boolean alarmMode = false;

    public FragTidalInit() {
        title = "TIDAL";
    }
}
