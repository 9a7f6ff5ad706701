package com.galsaza.action.lpms;

import androidx.fragment.app.FragmentActivity;
import com.zentalia.baseui.RootFragment;

/**
 * The music services' pages: the root fragment a source's pages open in.
 */
public class SourceManager {
    private static final SourceManager instance = new SourceManager();

    public static SourceManager getInstance() {
        return instance;
    }

    /** A new root for the pages of a source opened in the activity. */
    public RootFragment getRootFragment(FragmentActivity activity) {
        return new RootFragment();
    }
}
