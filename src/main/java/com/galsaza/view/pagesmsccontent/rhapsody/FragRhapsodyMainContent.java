package com.galsaza.view.pagesmsccontent.rhapsody;

/**
 * The Napster / Aldi Life Musik index page.
 */
public class FragRhapsodyMainContent extends FragRhapsodyBase {
    public FragRhapsodyMainContent() {
        title = serviceName();
    }
}
