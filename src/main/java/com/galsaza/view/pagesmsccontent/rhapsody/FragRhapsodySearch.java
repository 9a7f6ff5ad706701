package com.galsaza.view.pagesmsccontent.rhapsody;

/**
 * The Napster / Aldi Life Musik search page (its search field and results are not written yet).
 */
public class FragRhapsodySearch extends FragRhapsodyBase {
    public FragRhapsodySearch() {
        title = serviceName() + ": Search";
    }
}
