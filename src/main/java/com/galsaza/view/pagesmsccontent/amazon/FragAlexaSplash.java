package com.galsaza.view.pagesmsccontent.amazon;

import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.view.pagesmsccontent.FragTitlePage;

/**
 * The Alexa sign-in start page (the device is not signed in to Alexa).
 */
public class FragAlexaSplash extends FragTitlePage {
    private AlexaProfileInfo profileInfo;

    public FragAlexaSplash() {
        title = "Amazon Alexa: Sign in";
    }

    public void setProfileInfo(AlexaProfileInfo profileInfo) {
        this.profileInfo = profileInfo;
    }

    private DataInfo dataInfo;

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }
}
