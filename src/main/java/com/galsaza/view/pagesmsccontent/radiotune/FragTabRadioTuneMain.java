package com.galsaza.view.pagesmsccontent.radiotune;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The TuneIn index page (devices before the new TuneIn).
 */
public class FragTabRadioTuneMain extends FragTitlePage {
    public FragTabRadioTuneMain() {
        title = "TuneIn";
    }
}
