package com.galsaza.view.pagesmsccontent.rhapsody;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * Base of the Napster (Rhapsody) and Aldi Life Musik pages.
 */
public class FragRhapsodyBase extends FragTitlePage {
    /** Napster (true) or Aldi Life Musik (false): the catalogue the pages show. */
    protected static boolean napsterMode = true;

    public static void setNapsterMode(boolean napster) {
        napsterMode = napster;
    }

    /** The service's name for the page titles. */
    protected static String serviceName() {
        return napsterMode ? "Napster" : "Aldi Life Musik";
    }
}
