package com.musiccore.res;

import com.galsaza.omnia.R;

/** The drawables these pages use, by name. */
public final class Drawables {
    public static final int likedIcon = R.drawable.soundcloud_liked_icon;

    private Drawables() {
    }
}
