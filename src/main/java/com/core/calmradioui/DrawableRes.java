/*
 * Aliases drawable ids of the app's R class under short names, each field the same int as its
 * R.drawable entry; the private constructor blocks instances.
 */
package com.core.calmradioui;

import com.galsaza.omnia.R;

/** The drawables these pages use, by name. */
public final class DrawableRes {
    public static final int checkbox_checked = R.drawable.checkbox_checked;
    public static final int checkbox_unchecked = R.drawable.checkbox_unchecked;
    /**
     * Both quality names drop the calmradio_ prefix of their drawables.
     */
    public static final int quality_selected = R.drawable.calmradio_quality_selected;
    public static final int quality_selected_320 = R.drawable.calmradio_quality_selected_320;
    public static final int password_hidden = R.drawable.password_hidden;
    public static final int password_visible = R.drawable.password_visible;

    private DrawableRes() {
    }
}
