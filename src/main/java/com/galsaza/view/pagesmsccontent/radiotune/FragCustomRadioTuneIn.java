package com.galsaza.view.pagesmsccontent.radiotune;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The TuneIn custom radio page (the navigator's openRadioTuneIn opens it in the content area).
 */
public class FragCustomRadioTuneIn extends FragTitlePage {
    public FragCustomRadioTuneIn() {
        title = "Custom Radio";
    }
}
