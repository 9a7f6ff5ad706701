package com.galsaza.view.pagesmsccontent.menu_favorite;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;

/**
 * Base of the favorites list pages: besides the view hooks they load their content with
 * loadContent once the views and listeners are set up.
 */
public class FragFavoriteBase extends FragTabBackBase {

    /** Loads (or reloads) the page's list. */
    public void loadContent() {
    }
}
