package com.zentalia.lpmsrecyclerview;

import com.galsaza.omnia.R;

/** The animations and dimensions these pages use, by name. */
public final class Dimens {
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int navigationBarHeight = R.dimen.navigation_bar_height;

    private Dimens() {
    }
}
