/*
 * A titled page that keeps what its caller sets before showing it: the device-and-container info
 * and whether the device is signed in.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import com.galsaza.view.pagesmsccontent.FragTitlePage;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;

/**
 * The DuerOS ready page.
 */
public class FragDuerosReadyInfo extends FragTitlePage {
    public FragDuerosReadyInfo() {
        title = "DuerOS";
    }

    private DuerosDataInfo dataInfo;
    private boolean loggedIn;

    public void setDataInfo(DuerosDataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    /** The device is signed in to DuerOS. */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
