package com.zentalia.lpmssoundcloudui.page;

import androidx.fragment.app.FragmentActivity;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.baseui.TitleBaseFragment;
import config.AppConfig;

/**
 * The SoundCloud index page (the device is logged in to SoundCloud).
 */
public class FragSoundCloudIndex extends TitleBaseFragment {
    public FragSoundCloudIndex() {
        title = "SoundCloud";
    }

    /** Opens the page in a root fragment in containerId. */
    public static void show(FragmentActivity activity, RootFragment root, int containerId) {
        BaseFragment fragment = new FragSoundCloudIndex();
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity, root, containerId, !AppConfig.disableAnimation);
    }
}
