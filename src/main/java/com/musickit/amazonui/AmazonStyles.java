package com.musickit.amazonui;

import com.galsaza.omnia.R;

/** The styles these pages use, by name. */
public final class AmazonStyles {
    public static final int popupAnimation = R.style.popup_animation;

    private AmazonStyles() {
    }
}
