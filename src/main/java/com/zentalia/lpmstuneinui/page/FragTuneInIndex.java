package com.zentalia.lpmstuneinui.page;

import androidx.fragment.app.FragmentActivity;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.baseui.TitleBaseFragment;
import config.AppConfig;

/**
 * The TuneIn index page (the device is logged in to TuneIn).
 */
public class FragTuneInIndex extends TitleBaseFragment {
    public FragTuneInIndex() {
        title = "TuneIn";
    }

    /** Opens the page in a root fragment in containerId. */
    public static void show(FragmentActivity activity, RootFragment root, int containerId) {
        BaseFragment fragment = new FragTuneInIndex();
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity, root, containerId, !AppConfig.disableAnimation);
    }
}
