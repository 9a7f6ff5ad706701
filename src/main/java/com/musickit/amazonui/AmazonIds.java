/*
 * Gives the Amazon Music pages' view ids short field names. Android view ids are app-wide, so any
 * layout declaring, say, back_button resolves to the same value. findViewById must therefore be
 * called on the right parent view to reach the intended widget. The private constructor blocks
 * instances.
 */
package com.musickit.amazonui;

import com.galsaza.omnia.R;

/** The view ids these pages use, by name. */
public final class AmazonIds {
    /**
     * Each field is the camel-case form of its snake-case id, with no prefix added.
     */
    public static final int albumArt = R.id.album_art;
    public static final int backButton = R.id.back_button;
    public static final int detailButton = R.id.detail_button;
    public static final int errorLayout = R.id.error_layout;
    public static final int errorText = R.id.error_text;
    public static final int followButton = R.id.follow_button;
    public static final int headDivider = R.id.head_divider;
    public static final int headMore = R.id.head_more;
    public static final int headSubtitle = R.id.head_subtitle;
    public static final int headTitle = R.id.head_title;
    public static final int playButton = R.id.play_button;
    public static final int recyclerView = R.id.recycler_view;
    public static final int searchButton = R.id.search_button;
    public static final int settingsButton = R.id.settings_button;
    public static final int tipView = R.id.tip_view;
    public static final int titleText = R.id.title_text;
    /**
     * A second alphabetical run of names starts here, and a third at actionsContainer.
     */
    public static final int closeButton = R.id.close_button;
    public static final int loginTitle = R.id.login_title;
    public static final int progressBar = R.id.progress_bar;
    public static final int refreshButton = R.id.refresh_button;
    public static final int webContainer = R.id.web_container;
    public static final int webView = R.id.web_view;
    public static final int actionsContainer = R.id.actions_container;
    public static final int albumLinkText = R.id.album_link_text;
    public static final int albumRow = R.id.album_row;
    public static final int artistLinkText = R.id.artist_link_text;
    public static final int artistText = R.id.artist_text;
    public static final int coverImage = R.id.cover_image;
    public static final int downloadRow = R.id.download_row;
    public static final int favoriteText = R.id.favorite_text;
    public static final int reportText = R.id.report_text;
    public static final int shareText = R.id.share_text;
    public static final int stationText = R.id.station_text;

    private AmazonIds() {
    }
}
