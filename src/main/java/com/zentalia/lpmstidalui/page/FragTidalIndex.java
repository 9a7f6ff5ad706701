package com.zentalia.lpmstidalui.page;

import com.zentalia.baseui.TitleBaseFragment;

/**
 * The TIDAL index page (the device is logged in to TIDAL).
 */
public class FragTidalIndex extends TitleBaseFragment {
    public FragTidalIndex() {
        title = "TIDAL";
    }
}
