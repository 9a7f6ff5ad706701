/*
 * Declares the radio.net index page; the constructor only sets its title.
 */
package com.galsaza.view.pagesmsccontent.radionet;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The radio.net index page.
 */
public class FragMain extends FragTitlePage {
    public FragMain() {
        title = "radio.net";
    }
}
