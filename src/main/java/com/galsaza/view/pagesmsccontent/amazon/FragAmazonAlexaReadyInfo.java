package com.galsaza.view.pagesmsccontent.amazon;

import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The Alexa ready page (the device is signed in to Alexa).
 */
public class FragAmazonAlexaReadyInfo extends FragTitlePage {
    public FragAmazonAlexaReadyInfo() {
        title = "Amazon Alexa: Ready";
    }

    private DataInfo dataInfo;

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }
}
