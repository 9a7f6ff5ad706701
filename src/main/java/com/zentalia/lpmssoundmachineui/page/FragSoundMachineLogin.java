package com.zentalia.lpmssoundmachineui.page;

import androidx.fragment.app.FragmentActivity;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.baseui.TitleBaseFragment;
import config.AppConfig;

/**
 * The SoundMachine sign-in page.
 */
public class FragSoundMachineLogin extends TitleBaseFragment {
    public FragSoundMachineLogin() {
        title = "SoundMachine: Log in";
    }

    /** Opens the page in a root fragment in containerId. */
    public static void show(FragmentActivity activity, RootFragment root, int containerId) {
        BaseFragment fragment = new FragSoundMachineLogin();
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity, root, containerId, !AppConfig.disableAnimation);
    }
}
