package com.galsaza.view.pagesmsccontent;

/**
 * The network streams (URLs) the user plays on the device.
 */
public class FragOpenNetWorkStream extends FragTitlePage {
    public FragOpenNetWorkStream() {
        title = "Network stream";
    }
}
