package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The recently played tracks.
 */
public class FragTabMusicHistory extends FragTitlePage {
    public FragTabMusicHistory() {
        title = "Recently Played";
    }

    private boolean showBack;

    /** Shows the back button in the page's header. */
    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }
}
