package com.galsaza.view.pagesmsccontent.qqfm.view;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The QQ FM index page.
 */
public class FragQQFMMain extends FragTitlePage {
    public FragQQFMMain() {
        title = "QQ FM";
    }
}
