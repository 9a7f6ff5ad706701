/*
 * Gathers drawable resource ids from the app's R class under names of their own, so code reads
 * these fields instead of R. Some names differ from the resource they hold: remember_checked holds
 * checkbox_checked.
 */
package com.musickit.res;

import com.galsaza.omnia.R;

/** The drawables these pages use, by name. */
public final class DrawableIds {
    public static final int collectedIcon = R.drawable.deezer_collected_icon;
    public static final int remember_checked = R.drawable.checkbox_checked;
    public static final int remember_unchecked = R.drawable.checkbox_unchecked;
    public static final int password_hidden = R.drawable.password_hidden;
    public static final int password_visible = R.drawable.password_visible;
    public static final int defaultImage = R.drawable.deezer_default_image;
    public static final int artistImage = R.drawable.deezer_artist_image;
    public static final int albumImage = R.drawable.deezer_album_image;
    public static final int playlistImage = R.drawable.deezer_playlist_image;
    public static final int radioImage = R.drawable.deezer_radio_image;

    /**
     * Private, so the class only carries its constants and is never instantiated.
     */
    private DrawableIds() {
    }
}
