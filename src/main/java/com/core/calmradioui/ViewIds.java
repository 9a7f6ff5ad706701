/*
 * Aliases view ids of the app's R class for code in this package; the private constructor blocks
 * instances.
 */
package com.core.calmradioui;

import com.galsaza.omnia.R;

/** The view ids these pages use, by name. */
public final class ViewIds {
    /**
     * Unlike StringRes, no prefix is dropped: each name here is its R.id field's name, so a rename
     * in a layout's XML must be repeated here or the build fails.
     */
    public static final int back = R.id.back;
    public static final int username_label = R.id.username_label;
    public static final int username = R.id.username;
    public static final int password_label = R.id.password_label;
    public static final int password = R.id.password;
    public static final int password_toggle = R.id.password_toggle;
    public static final int remember = R.id.remember;
    public static final int login = R.id.login;
    public static final int website = R.id.website;
    public static final int title = R.id.title;
    public static final int quality_64 = R.id.quality_64;
    public static final int quality_128 = R.id.quality_128;
    public static final int quality_192 = R.id.quality_192;
    public static final int quality_320 = R.id.quality_320;
    /**
     * Check icons exist here for the 64, 128 and 192 entries only; quality_320 has none.
     */
    public static final int check_icon_64 = R.id.check_icon_64;
    public static final int check_icon_128 = R.id.check_icon_128;
    public static final int check_icon_192 = R.id.check_icon_192;
    public static final int lock_icon = R.id.lock_icon;
    public static final int account_label = R.id.account_label;
    public static final int account_name = R.id.account_name;
    public static final int quality_label = R.id.quality_label;
    public static final int quality_row = R.id.quality_row;
    public static final int current_quality = R.id.current_quality;
    public static final int sign_out = R.id.sign_out;

    private ViewIds() {
    }
}
