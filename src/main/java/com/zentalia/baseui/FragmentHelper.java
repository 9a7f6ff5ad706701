package com.zentalia.baseui;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows the root fragments of the service pages.
 */
public class FragmentHelper {
    /** Puts the root fragment (with its page) into containerId, on the back stack with addToStack. */
    public static void showRootFragment(FragmentActivity activity, RootFragment rootFragment, int containerId, boolean addToStack) {
        FragmentUtils.addFragment(activity, rootFragment, containerId, addToStack);
    }
}
