/*
 * Aliases string ids of the app's R class for code in this package; the private constructor blocks
 * instances.
 */
package com.core.calmradioui;

import com.galsaza.omnia.R;

/** The string resources these pages use, by name. */
public final class StringRes {
    /**
     * Each field drops the calmradio_ prefix of its resource, so login is
     * R.string.calmradio_login; renaming a resource means changing only the right-hand side here.
     */
    public static final int login = R.string.calmradio_login;
    public static final int login_failed = R.string.calmradio_login_failed;
    public static final int password = R.string.calmradio_password;
    public static final int password_empty = R.string.calmradio_password_empty;
    public static final int remember_password = R.string.calmradio_remember_password;
    public static final int username = R.string.calmradio_username;
    public static final int username_empty = R.string.calmradio_username_empty;
    public static final int visit_website = R.string.calmradio_visit_website;
    /**
     * The four quality names map to four separate strings, in the same order as the quality ids of
     * ViewIds.
     */
    public static final int quality_64 = R.string.calmradio_quality_64;
    public static final int quality_128 = R.string.calmradio_quality_128;
    public static final int quality_192 = R.string.calmradio_quality_192;
    public static final int quality_320 = R.string.calmradio_quality_320;
    public static final int streaming_quality = R.string.calmradio_streaming_quality;
    public static final int account = R.string.calmradio_account;
    public static final int settings = R.string.calmradio_settings;
    public static final int sign_out = R.string.calmradio_sign_out;

    private StringRes() {
    }
}
