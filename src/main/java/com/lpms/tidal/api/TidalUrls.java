/*
 * Builds TIDAL web API request URLs as plain strings and sends nothing itself. Every query ends
 * with the country code read from LPMSTidalManager at call time. Paged URLs put offset and limit
 * before that code, and user URLs put the signed-in account's user id in the path.
 */
package com.lpms.tidal.api;

import com.lpms.tidal.LPMSTidalManager;
import com.lpms.tidalui.bean.ListOrderParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The TIDAL API's URLs. */
public class TidalUrls {
    public static final String BASE = "https://api.tidal.com/v1/";
    public static final String AUTH_TOKEN = "https://auth.tidal.com/v1/oauth2/token";
    public static final String LOGIN_PAGE = "https://listen.tidal.com/login";
    /** Where the sign-in page sends the browser back to, with ?code=. */
    public static final String LOGIN_REDIRECT = "https://omnia.app/tidal/callback";

    /**
     * The code is read afresh on each call, so a change in the manager affects only URLs built
     * afterwards.
     */
    private static String country() {
        return "countryCode=" + LPMSTidalManager.getInstance().getCountryCode();
    }

    /**
     * page(20, 10) gives offset=20&limit=10&countryCode= followed by the manager's code, so
     * callers never add the country part themselves.
     */
    private static String page(int offset, int limit) {
        return "offset=" + offset + "&limit=" + limit + "&" + country();
    }

    public static String artistDetailUrl(String artistId) {
        return BASE + "artists/" + artistId + "?" + country();
    }

    public static String trackUrl(String trackId) {
        return BASE + "tracks/" + trackId + "?" + country();
    }

    public static String albumDetailUrl(String albumId) {
        return BASE + "albums/" + albumId + "?" + country();
    }

    public static String artistTracksUrl(String artistId, int offset, int limit) {
        return BASE + "artists/" + artistId + "/toptracks?" + page(offset, limit);
    }

    public static String albumTracksUrl(String albumId, int offset, int limit) {
        return BASE + "albums/" + albumId + "/tracks?" + page(offset, limit);
    }

    /**
     * Indexed by ListOrderParams.sortBy: 0 DATE, 1 NAME, 2 ARTIST, 3 ALBUM, 4 LENGTH.
     */
    static final String[] ORDERS = {"DATE", "NAME", "ARTIST", "ALBUM", "LENGTH"};

    /** A playlist's tracks, a page of limit from offset, in the order picked for playlists. */
    public static String pagedTracksUrl(String playlistId, int offset, int limit) {
        String url = BASE + "playlists/" + playlistId + "/tracks?" + page(offset, limit);
        ListOrderParams order = LPMSTidalManager.getInstance().getListOrder("tidal_playlist_tracks_order");
        // No saved order, or a sortBy outside 0..4, adds no order parameters. sortBy 1 with
        // sortOrder 1 appends &order=NAME&orderDirection=DESC, and any sortOrder other than 1
        // gives ASC.
        if (order != null && order.sortBy >= 0 && order.sortBy < ORDERS.length) {
            url += "&order=" + ORDERS[order.sortBy] + "&orderDirection=" + (order.sortOrder == 1 ? "DESC" : "ASC");
        }
        return url;
    }

    public static String playlistUrl(String playlistId) {
        return BASE + "playlists/" + playlistId + "?" + country();
    }

    /** The ids of the signed-in user's favourites per kind. */
    public static String favoritesUrl() {
        return userUrl("favorites/ids") + "?" + country();
    }

    /** The user's favourites of a kind ("artists", "albums", "playlists", "tracks"). */
    public static String favoriteListUrl(String kind, int offset, int limit) {
        return userUrl("favorites/" + kind) + "?" + page(offset, limit);
    }

    public static String favoriteUrl(String kind) {
        return userUrl("favorites/" + kind) + "?" + country();
    }

    public static String favoriteItemUrl(String kind, String id) {
        return userUrl("favorites/" + kind + "/" + id) + "?" + country();
    }

    public static String searchUrl(String keyword, String types, int offset, int limit) {
        // Only the keyword is encoded; types is inserted as given, so the caller must pass it
        // URL-safe.
        return BASE + "search?query=" + encode(keyword) + "&types=" + types + "&" + page(offset, limit);
    }

    /** The sign-in page, coming back to {@link #LOGIN_REDIRECT}. */
    public static String loginUrl() {
        return LOGIN_PAGE + "?redirect_uri=" + encode(LOGIN_REDIRECT);
    }

    /**
     * Needs an account in the manager, because getTidalAccount() is dereferenced without a null
     * check.
     */
    private static String userUrl(String path) {
        return BASE + "users/" + LPMSTidalManager.getInstance().getTidalAccount().getUserId() + "/" + path;
    }

    /**
     * A null input becomes an empty value. If the charset is refused, the raw text is returned
     * unencoded.
     */
    static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
