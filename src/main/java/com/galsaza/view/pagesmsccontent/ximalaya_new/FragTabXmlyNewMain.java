/*
 * Ximalaya index page: a FragTitlePage whose only value set here is its title.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The Ximalaya index page.
 */
public class FragTabXmlyNewMain extends FragTitlePage {
    public FragTabXmlyNewMain() {
        title = "Ximalaya";
    }
}
