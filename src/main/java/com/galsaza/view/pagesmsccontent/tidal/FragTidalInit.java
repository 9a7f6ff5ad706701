package com.galsaza.view.pagesmsccontent.tidal;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The TIDAL start page of devices without the new TIDAL.
 */
public class FragTidalInit extends FragTitlePage {
    /** The page was opened from the side menu. */
    public static boolean fromMenu = false;

    public FragTidalInit() {
        title = "TIDAL";
    }
}
