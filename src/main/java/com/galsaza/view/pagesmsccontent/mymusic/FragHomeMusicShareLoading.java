package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * Shown while no media server of the home network has been found yet.
 */
public class FragHomeMusicShareLoading extends FragTitlePage {
    public FragHomeMusicShareLoading() {
        title = "Home Music Share";
    }
}
