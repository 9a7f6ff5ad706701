package com.zentalia.lpmstidalui.page;

import com.zentalia.baseui.TitleBaseFragment;

/**
 * The TIDAL sign-in page.
 */
public class FragTidalLogin extends TitleBaseFragment {
    public FragTidalLogin() {
        title = "TIDAL: Log in";
    }

    /** What the device reported when it was asked for its TIDAL user (not logged in). */
    private String userInfo;

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
