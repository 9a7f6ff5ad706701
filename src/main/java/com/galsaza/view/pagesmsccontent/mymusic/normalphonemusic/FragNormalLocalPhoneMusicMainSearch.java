package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The search page.
 */
public class FragNormalLocalPhoneMusicMainSearch extends FragTitlePage {
    public FragNormalLocalPhoneMusicMainSearch() {
        title = "Search";
    }

    private boolean showBack;

    /** Shows the back button in the page's header. */
    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }
}
