package com.galsaza.action.lpms;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;

/**
 * The music services' pages: the root fragment the opened source's pages are in. Opening a
 * source replaces the root of the source opened before.
 */
public class SourceManager {
    private static final SourceManager instance = new SourceManager();

    private RootFragment rootFragment;

    public static SourceManager getInstance() {
        return instance;
    }

    /** Removes the previous source's root from the activity and gives a new one. */
    public RootFragment getRootFragment(FragmentActivity activity) {
        FragmentUtils.removeFragment(activity, rootFragment);
        rootFragment = new RootFragment();
        return rootFragment;
    }
}
