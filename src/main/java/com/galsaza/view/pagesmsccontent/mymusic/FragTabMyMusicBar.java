package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The device's local music (USB disk, TF card).
 */
public class FragTabMyMusicBar extends FragTitlePage {
    public FragTabMyMusicBar() {
        title = "My Music";
    }
}
