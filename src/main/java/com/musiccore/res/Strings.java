/*
 * Gives the SoundCloud pages' string resource ids short field names, each the soundcloud_-prefixed
 * resource it names. The texts live in the resources, so wording changes never touch this class.
 * Renaming a resource means changing only the matching field here. The private constructor keeps
 * the class from being instantiated.
 */
package com.musiccore.res;

import com.galsaza.omnia.R;

/** The string resources these pages use, by name. */
public final class Strings {
    public static final int cancel = R.string.soundcloud_cancel;
    public static final int delete = R.string.soundcloud_delete;
    public static final int deletePlaylistMessage = R.string.soundcloud_delete_playlist_message;
    public static final int deletePlaylistTitle = R.string.soundcloud_delete_playlist_title;
    public static final int like = R.string.soundcloud_like;
    public static final int likeFailed = R.string.soundcloud_like_failed;
    public static final int likeSuccess = R.string.soundcloud_like_success;
    public static final int removeFailed = R.string.soundcloud_remove_failed;
    public static final int removeSuccess = R.string.soundcloud_remove_success;
    public static final int unlike = R.string.soundcloud_unlike;
    public static final int confirm = R.string.soundcloud_confirm;
    public static final int newPlaylistTitle = R.string.soundcloud_new_playlist_title;
    public static final int copyToPlaylist = R.string.soundcloud_copy_to_playlist;
    public static final int addSuccess = R.string.soundcloud_add_success;
    public static final int addFailed = R.string.soundcloud_add_failed;

    private Strings() {
    }
}
