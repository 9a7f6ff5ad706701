package com.musickit.res;

import com.galsaza.omnia.R;

/** The styles these pages use, by name. */
public final class StyleIds {
    public static final int popupAnimation = R.style.popup_animation;

    private StyleIds() {
    }
}
