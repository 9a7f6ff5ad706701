/*
 * A titled page that holds the device-and-container info its caller hands in through setDataInfo.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The Alexa sign-out page.
 */
public class FragAmazonLogout extends FragTitlePage {
    public FragAmazonLogout() {
        title = "Amazon Alexa: Sign out";
    }

    private DataInfo dataInfo;

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }
}
