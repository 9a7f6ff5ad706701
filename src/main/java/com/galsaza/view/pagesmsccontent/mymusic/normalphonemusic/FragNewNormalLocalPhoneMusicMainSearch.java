package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The search page (new search).
 */
public class FragNewNormalLocalPhoneMusicMainSearch extends FragTitlePage {
    public FragNewNormalLocalPhoneMusicMainSearch() {
        title = "Search";
    }

    private boolean showBack;

    /** Shows the back button in the page's header. */
    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }
}
