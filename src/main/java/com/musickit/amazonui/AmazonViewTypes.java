/*
 * Holds layout resource ids, not view-type numbers, under short names, for passing to an inflater.
 * The private constructor blocks instances.
 */
package com.musickit.amazonui;

import com.galsaza.omnia.R;

/** The layouts these pages use, by name. */
public final class AmazonViewTypes {
    public static final int indexLayout = R.layout.amazon_index_layout;
    public static final int loginLayout = R.layout.amazon_login_layout;
    public static final int trackPopupLayout = R.layout.amazon_track_popup_layout;
    public static final int detailHeadLayout = R.layout.amazon_detail_head_layout;

    private AmazonViewTypes() {
    }
}
