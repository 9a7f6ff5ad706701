/*
 * Gives the SoundCloud pages' cover mipmap ids short field names. The private constructor blocks
 * instances.
 */
package com.musiccore.res;

import com.galsaza.omnia.R;

/** The mipmap images these pages use, by name. */
public final class Mipmaps {
    public static final int defaultCover = R.mipmap.soundcloud_default_cover;
    public static final int favoriteCover = R.mipmap.soundcloud_favorite_cover;
    public static final int playlistCover = R.mipmap.soundcloud_playlist_cover;
    public static final int profileCover = R.mipmap.soundcloud_profile_cover;

    private Mipmaps() {
    }
}
