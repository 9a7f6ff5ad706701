/*
 * Declares the Douban FM sign-in page, whose constructor only sets the title.
 */
package com.galsaza.view.pagesmsccontent.radiodouban;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The Douban FM sign-in page.
 */
public class FragTabDoubanLogin extends FragTitlePage {
    public FragTabDoubanLogin() {
        title = "Douban FM: Log in";
    }
}
