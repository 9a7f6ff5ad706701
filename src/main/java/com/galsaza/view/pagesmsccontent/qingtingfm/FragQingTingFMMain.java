package com.galsaza.view.pagesmsccontent.qingtingfm;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The QingTing FM index page.
 */
public class FragQingTingFMMain extends FragTitlePage {
    public FragQingTingFMMain() {
        title = "QingTing FM";
    }
}
