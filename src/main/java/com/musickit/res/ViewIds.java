/*
 * Gathers view ids from the app's R class under names of their own, so lookups by id go through
 * these constants. The first fields use camelCase names that mostly mirror the id. Some differ:
 * logOut holds deezer_log_out, and playAll holds play_all.
 */
package com.musickit.res;

import com.galsaza.omnia.R;

/** The view ids these pages use, by name. */
public final class ViewIds {
    public static final int playButton = R.id.play_button;
    public static final int coverImage = R.id.cover_image;
    public static final int titleView = R.id.title_view;
    public static final int artistView = R.id.artist_view;
    public static final int removeView = R.id.remove_view;
    public static final int collectionView = R.id.collection_view;
    public static final int insertView = R.id.insert_view;
    public static final int chooseView = R.id.choose_view;
    public static final int artistButton = R.id.artist_button;
    public static final int albumButton = R.id.album_button;
    public static final int cancelView = R.id.cancel_view;
    public static final int playAll = R.id.play_all;
    public static final int logOut = R.id.deezer_log_out;
    public static final int title = R.id.title;
    public static final int search = R.id.search;
    public static final int radioContainer = R.id.radio_container;
    public static final int radioGroup = R.id.radio_group;
    /**
     * Five numbered ids, first_radio through fifth_radio, kept in the same order as their names.
     */
    public static final int firstRadio = R.id.first_radio;
    public static final int secondRadio = R.id.second_radio;
    public static final int thirdRadio = R.id.third_radio;
    public static final int fourthRadio = R.id.fourth_radio;
    public static final int fifthRadio = R.id.fifth_radio;
    public static final int recyclerView = R.id.recycler_view;
    public static final int tipView = R.id.tip_view;
    /**
     * From here on each field keeps its id's resource name unchanged, all with the deezer_ prefix.
     */
    public static final int deezer_back = R.id.deezer_back;
    public static final int deezer_head_title = R.id.deezer_head_title;
    public static final int deezer_user_title = R.id.deezer_user_title;
    public static final int deezer_user_input = R.id.deezer_user_input;
    public static final int deezer_password = R.id.deezer_password;
    public static final int deezer_password_input = R.id.deezer_password_input;
    public static final int deezer_password_eye = R.id.deezer_password_eye;
    public static final int deezer_remember = R.id.deezer_remember;
    public static final int deezer_login = R.id.deezer_login;
    public static final int deezer_airable_link = R.id.deezer_airable_link;

    /**
     * Private constructor, so only the static constants are ever used.
     */
    private ViewIds() {
    }
}
