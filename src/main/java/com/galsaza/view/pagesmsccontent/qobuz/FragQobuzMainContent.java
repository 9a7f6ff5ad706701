package com.galsaza.view.pagesmsccontent.qobuz;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The Qobuz index page (the device is logged in to Qobuz).
 */
public class FragQobuzMainContent extends FragTitlePage {
    public FragQobuzMainContent() {
        title = "Qobuz";
    }
}
