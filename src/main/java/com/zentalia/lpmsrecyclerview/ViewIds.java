package com.zentalia.lpmsrecyclerview;

import com.galsaza.omnia.R;

/** The view ids these pages use, by name. */
public final class ViewIds {
    public static final int fragmentContainer = R.id.fragment_container;

    private ViewIds() {
    }
}
