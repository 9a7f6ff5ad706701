package com.zentalia.lpmssoundmachineui.page;

import androidx.fragment.app.FragmentActivity;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.baseui.TitleBaseFragment;
import config.AppConfig;

/**
 * The SoundMachine index page (the device is logged in to SoundMachine).
 */
public class FragSoundMachineIndex extends TitleBaseFragment {
    public FragSoundMachineIndex() {
        title = "SoundMachine";
    }

    /** Opens the page in a root fragment in containerId. */
    public static void show(FragmentActivity activity, RootFragment root, int containerId) {
        BaseFragment fragment = new FragSoundMachineIndex();
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity, root, containerId, !AppConfig.disableAnimation);
    }
}
