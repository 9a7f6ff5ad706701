package com.lpms.tidalui;

import com.galsaza.omnia.R;

/** The string resources these pages use, by name. */
public final class StringIds {
    public static final int noContent = R.string.tidal_no_content;

    private StringIds() {
    }
}
