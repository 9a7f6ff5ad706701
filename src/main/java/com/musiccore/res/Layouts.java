package com.musiccore.res;

import com.galsaza.omnia.R;

/** The layouts these pages use, by name. */
public final class Layouts {
    public static final int actionPopup = R.layout.soundcloud_action_popup;
    public static final int createPlaylistView = R.layout.soundcloud_create_playlist_view;

    private Layouts() {
    }
}
