package com.lpms.tidalui;

import com.galsaza.omnia.R;

/** The layouts these pages use, by name. */
public final class Layouts {
    public static final int fragTidalDetail = R.layout.frag_tidal_detail;

    private Layouts() {
    }
}
