/*
 * Gives the Amazon Music pages' drawable ids short field names; no instances can be made.
 */
package com.musickit.amazonui;

import com.galsaza.omnia.R;

/** The drawables these pages use, by name. */
public final class AmazonImages {
    public static final int arrowDrawable = R.drawable.amazon_arrow;
    public static final int placeholderRes = R.drawable.amazon_placeholder;
    public static final int favoritedIcon = R.drawable.amazon_favorited_icon;

    private AmazonImages() {
    }
}
