package com.zentalia.lpmsrecyclerview;

import com.galsaza.omnia.R;

/** The layouts these pages use, by name. */
public final class LayoutIds {
    public static final int rootFragment = R.layout.root_fragment;

    private LayoutIds() {
    }
}
