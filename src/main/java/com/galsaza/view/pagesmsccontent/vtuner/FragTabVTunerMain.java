package com.galsaza.view.pagesmsccontent.vtuner;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The vTuner index page.
 */
public class FragTabVTunerMain extends FragTitlePage {
    public FragTabVTunerMain() {
        title = "vTuner";
    }
}
