/*
 * Gives the Amazon Music pages' string resource ids short field names, each the amazon_-prefixed
 * resource it names. The texts themselves live in the resources, so only a renamed resource needs
 * a change here. The private constructor keeps the class from being instantiated.
 */
package com.musickit.amazonui;

import com.galsaza.omnia.R;

/** The string resources these pages use, by name. */
public final class StringRes {
    public static final int authError = R.string.amazon_auth_error;
    public static final int detailLabel = R.string.amazon_detail_label;
    public static final int genericError = R.string.amazon_generic_error;
    public static final int playLabel = R.string.amazon_play_label;
    public static final int loginTitle = R.string.amazon_login_title;
    public static final int albumLabel = R.string.amazon_album_label;
    public static final int artistLabel = R.string.amazon_artist_label;
    public static final int favoriteLabel = R.string.amazon_favorite_label;
    public static final int noInfoMessage = R.string.amazon_no_info_message;
    public static final int reportLabel = R.string.amazon_report_label;
    public static final int shareLabel = R.string.amazon_share_label;
    public static final int cannotPlay = R.string.amazon_cannot_play;
    public static final int confirm = R.string.amazon_confirm;
    public static final int explicitMessage = R.string.amazon_explicit_message;
    public static final int explicitTitle = R.string.amazon_explicit_title;

    private StringRes() {
    }
}
