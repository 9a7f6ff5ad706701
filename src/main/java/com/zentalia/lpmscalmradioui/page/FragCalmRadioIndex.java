package com.zentalia.lpmscalmradioui.page;

import androidx.fragment.app.FragmentActivity;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.baseui.TitleBaseFragment;
import config.AppConfig;

/**
 * The Calm Radio index page (the device is logged in to Calm Radio).
 */
public class FragCalmRadioIndex extends TitleBaseFragment {
    public FragCalmRadioIndex() {
        title = "Calm Radio";
    }

    /** Opens the page in a root fragment in containerId. */
    public static void show(FragmentActivity activity, RootFragment root, int containerId) {
        BaseFragment fragment = new FragCalmRadioIndex();
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity, root, containerId, !AppConfig.disableAnimation);
    }
}
