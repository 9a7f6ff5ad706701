package com.zentalia.linkplayradioui.page;

import com.zentalia.baseui.TitleBaseFragment;

/**
 * The built-in internet radio index page.
 */
public class FragZentaliaRadioIndex extends TitleBaseFragment {
    public FragZentaliaRadioIndex() {
        title = "Internet Radio";
    }

    /** The page is the first of its root fragment (no back button). */
    private boolean rootPage;

    public void setRootPage(boolean rootPage) {
        this.rootPage = rootPage;
    }
}
