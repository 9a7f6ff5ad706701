package com.galsaza.view.pagesmsccontent.deezer;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The Deezer index page (the device is logged in to Deezer).
 */
public class FragDeezerMainContent extends FragTitlePage {
    public FragDeezerMainContent() {
        title = "Deezer";
    }
}
