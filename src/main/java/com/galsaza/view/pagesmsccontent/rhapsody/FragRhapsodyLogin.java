package com.galsaza.view.pagesmsccontent.rhapsody;

/**
 * The Napster / Aldi Life Musik sign-in page.
 */
public class FragRhapsodyLogin extends FragRhapsodyBase {
    public FragRhapsodyLogin() {
        title = serviceName() + ": Log in";
    }
}
