package com.zentalia.lpmscalmradioui.page;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;

/**
 * The Calm Radio pages: each lives in its host (root) fragment and opens the next one on top of
 * itself there.
 */
public abstract class FragCalmRadioBase extends BaseFragment {

    /** Puts page over this one in the same host, back returning here. */
    protected void openPage(BaseFragment page) {
        FragmentUtils.addChildFragment(parentFragment, page, true);
    }
}
