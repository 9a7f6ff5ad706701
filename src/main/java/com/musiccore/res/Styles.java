package com.musiccore.res;

import com.galsaza.omnia.R;

/** The styles these pages use, by name. */
public final class Styles {
    public static final int popupAnimation = R.style.popup_animation;
    public static final int inputDialog = R.style.input_dialog;

    private Styles() {
    }
}
