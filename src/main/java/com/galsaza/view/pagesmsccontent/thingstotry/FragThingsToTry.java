package com.galsaza.view.pagesmsccontent.thingstotry;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * What to say to the voice assistant.
 */
public class FragThingsToTry extends FragTitlePage {
    public FragThingsToTry() {
        title = "Things to try";
    }
}
