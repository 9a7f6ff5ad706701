/*
 * Gathers string resource ids from the app's R class under names of their own. Every field here
 * points at a string whose resource name begins with deezer_, whatever the field is called.
 */
package com.musickit.res;

import com.galsaza.omnia.R;

/** The string resources these pages use, by name. */
public final class ResourceKeys {
    public static final int noData = R.string.deezer_no_data;
    public static final int airable_link_text = R.string.deezer_airable_link_text;
    public static final int airable_text = R.string.deezer_airable_text;
    public static final int login = R.string.deezer_login;
    public static final int login_failed = R.string.deezer_login_failed;
    public static final int login_title = R.string.deezer_login_title;
    public static final int password = R.string.deezer_password;
    public static final int password_empty = R.string.deezer_password_empty;
    public static final int remember_password = R.string.deezer_remember_password;
    public static final int user_name = R.string.deezer_user_name;
    public static final int user_name_empty = R.string.deezer_user_name_empty;

    /**
     * Private constructor: the class only carries constants and is never instantiated.
     */
    private ResourceKeys() {
    }
}
