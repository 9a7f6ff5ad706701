package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The media servers of the home network.
 */
public class FragTabMusicRemote extends FragTitlePage {
    public FragTabMusicRemote() {
        title = "Home Music Share";
    }

    private boolean showBack;

    /** Shows the back button in the page's header. */
    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }
}
