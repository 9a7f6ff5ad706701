/*
 * Gathers layout resource ids from the app's R class under short names. The private constructor
 * keeps it from being instantiated.
 */
package com.musickit.res;

import com.galsaza.omnia.R;

/** The layouts these pages use, by name. */
public final class LayoutIds {
    public static final int deezerFlow = R.layout.deezer_flow;
    public static final int trackMenu = R.layout.deezer_track_menu;
    public static final int fragDeezerIndex = R.layout.frag_deezer_index;
    public static final int frag_deezer_login = R.layout.frag_deezer_login;

    private LayoutIds() {
    }
}
