/*
 * Gives view ids short field names. These ids carry no prefix, so any layout declaring the same
 * name shares the id.
 */
package com.musiccore.res;

import com.galsaza.omnia.R;

/** The view ids these pages use, by name. */
public final class ViewIds {
    public static final int artist = R.id.artist;
    public static final int close = R.id.close;
    public static final int copyToPlaylist = R.id.copy_to_playlist;
    public static final int cover = R.id.cover;
    public static final int like = R.id.like;
    public static final int more = R.id.more;
    public static final int open = R.id.open;
    public static final int remove = R.id.remove;
    public static final int title = R.id.title;
    public static final int viewArtist = R.id.view_artist;

    private ViewIds() {
    }
}
