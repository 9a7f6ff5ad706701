package com.galsaza.view.pagesmsccontent.deezer;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The Deezer sign-in page (the device is not logged in to Deezer).
 */
public class FragDeezerLogin extends FragTitlePage {
    public FragDeezerLogin() {
        title = "Deezer: Log in";
    }
}
