package com.zentalia.lpmstuneinui;

/**
 * What a TuneIn index page shows: the home page, browse, the user's favourites, or the account
 * settings (sign in / log out).
 */
public enum PageType {
    HOME,
    BROWSE,
    FAVORITE,
    SETTING
}
