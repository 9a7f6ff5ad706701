package com.galsaza.view.pagesmsccontent.newiheartradio.utils;

import androidx.fragment.app.FragmentActivity;

/**
 * Where the iHeartRadio pages open: the activity, its container and the page type.
 */
public class IHeartItemInfo {
    public FragmentActivity activity;
    public int frameId;
    public int type;

    public IHeartItemInfo() {
    }

    public FragmentActivity getFragmentActivity() {
        return activity;
    }

    public IHeartItemInfo(FragmentActivity activity, int frameId, int type) {
        this.activity = activity;
        this.frameId = frameId;
        this.type = type;
    }
}
