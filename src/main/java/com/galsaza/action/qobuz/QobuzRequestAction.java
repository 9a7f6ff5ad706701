/*
 * Builds Qobuz request addresses, sends them, and turns the JSON answers into QobuzBaseItem lists
 * for the Qobuz pages. Each public request picks an address through url(), then hands it to send()
 * with a Parser; send() adds the app id and, for signed requests, the saved user's token as
 * headers, checks the HTTP code and passes the parsed items to the RequestCallback. The user's
 * token and id come from PlaybackSettingsManager, so signed requests fail at once until a user
 * with a non-empty token is set or saved. The user's playlists are cached in a static list that
 * every playlist change clears, so the next getUserPlaylists loads them again.
 */
package com.galsaza.action.qobuz;

import android.net.Uri;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzFavoriteResult;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.callback.MapResultCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Qobuz's web API (api.json/0.2) for the Qobuz pages: sign-in (checked with Qobuz, then handed
 * to the device, which plays Qobuz with it), favourites, the user's playlists, search and genre
 * albums, purchases and genres. Every request but the sign-in carries the signed-in user's token; answers come on the
 * main thread.
 */
public class QobuzRequestAction {
    /**
     * Every request address starts with this base followed by the endpoint path, such as
     * "user/login" or "genre/list".
     */
    static final String BASE_URL = "https://www.qobuz.com/api.json/0.2/";
    /** The app's id at Qobuz, sent with every request. */
    static final String APP_ID = "950096963";

    /** The answer of a Qobuz request: its items, or the failure and its HTTP code (0: none). */
    public interface RequestCallback {
        /**
         * Gets the parsed items; for requests sent with no parser, such as addFavorite or
         * deletePlaylist, the list is empty.
         */
        void onSuccess(List<QobuzBaseItem> list);

        /**
         * code is 401 when no signed-in token exists and the request was never sent, the HTTP code
         * when Qobuz answered badly, and 0 when the request itself failed.
         */
        void onFailure(Throwable error, int code);
    }

    /** The answer of the sign-in: the signed-in user, or the failure. */
    public interface QobuzCallback {
        /**
         * userInfo holds the token and user data from Qobuz, with username set to the name typed
         * at sign-in.
         */
        void onSuccess(QobuzGetUserInfoItem userInfo);

        /**
         * Called on a Qobuz failure, when no device is given, or when the device's own login
         * fails.
         */
        void onFailure(Throwable error);
    }

    /** The answer of loadFavorites: all the user's favourites (null: they could not be loaded). */
    public interface FavoriteResultListener {
        /**
         * result carries tracks, albums and artists, each parsed as parseItems does.
         */
        void onResult(QobuzFavoriteResult result);
    }

    /**
     * One shared instance: every getAccount call overwrites and returns this same object, so a
     * caller holding it sees the next call's values.
     */
    private static final LPAccount account = new LPAccount();
    /** The user's playlists as last loaded (getUserPlaylists answers from it once loaded). */
    private static List<QobuzBaseItem> userPlaylists;

    /** The signed-in Qobuz account as it is sent to the device with a play list. */
    public static LPAccount getAccount() {
        // Reads the current user on each call, so the account follows the latest sign-in or
        // logout; with no user, id, name and token are all set to null.
        QobuzGetUserInfoItem user = PlaybackSettingsManager.getInstance().getUserInfo();
        account.setSource("Qobuz");
        account.setUserId(user == null ? null : user.id);
        account.setUserName(user == null ? null : user.username);
        account.setToken(user == null ? null : user.auth_token);
        return account;
    }

    /**
     * Signs in: Qobuz checks the user name and (encrypted) password and hands out the user's token;
     * then the device is logged in to the source with the same credentials.
     */
    public static void login(final DlnaHelper dlnaHelper, final String source, final String username,
                             final String password, final String extra, final QobuzCallback callback) {
        // Sign-in is the one request sent unsigned: the credentials go as query parameters and
        // app_id is appended last, as url() does for the other requests.
        String url = Uri.parse(BASE_URL + "user/login").buildUpon()
                .appendQueryParameter("username", username)
                .appendQueryParameter("password", password)
                .appendQueryParameter("app_id", APP_ID)
                .build().toString();
        // This onSuccess stays empty on purpose: the parser below returns null, and send() only
        // calls onSuccess for a non-null list, so the outcome reaches callback only through the
        // device login.
        send(url, false, new RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
            }

            @Override
            public void onFailure(Throwable error, int code) {
                // Covers Qobuz refusing the credentials (its "message" or "HTTP <code>") as well
                // as network and JSON errors; the code is dropped because QobuzCallback takes
                // none.
                callback.onFailure(error);
            }
        }, new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JSONObject json) {
                // Parsed before the device check, but the user is only handed out after the device
                // login succeeds.
                final QobuzGetUserInfoItem user = parseUser(json);
                // Checked only after Qobuz has accepted the credentials, so a missing device still
                // ends the sign-in as a failure even though Qobuz issued a token.
                if (dlnaHelper == null) {
                    callback.onFailure(new Exception("no device"));
                    return null;
                }
                // The device gets the raw username and password again, not the Qobuz token, along
                // with the source and extra values passed in.
                dlnaHelper.loginWithCredentials(source, username, password, extra, new MapResultCallback() {
                    @Override
                    public void onSuccess(Map map) {
                        // user/login's answer is not read for a user name, so the name typed at
                        // sign-in is stored on the user here.
                        user.username = username;
                        callback.onSuccess(user);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        callback.onFailure(error);
                    }
                });
                // null tells send() that this parser answers the callback itself.
                return null;
            }
        });
    }

    /** Qobuz's user info as user/login answers it ({"user_auth_token", "user": {...}}). */
    static QobuzGetUserInfoItem parseUser(JSONObject json) {
        // Missing fields come out as empty strings from optString rather than null, so a malformed
        // answer still gives a user with an empty token.
        QobuzGetUserInfoItem item = new QobuzGetUserInfoItem();
        item.auth_token = json.optString("user_auth_token");
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            item.id = user.optString("id");
            item.display_name = user.optString("display_name");
            item.login = user.optString("login");
            JSONObject credential = user.optJSONObject("credential");
            if (credential != null) {
                // credentialItem stays null when the answer has no "credential" object.
                item.credentialItem = new QobuzGetUserInfoItem.CredentialItem();
                item.credentialItem.label = credential.optString("label");
                JSONObject parameters = credential.optJSONObject("parameters");
                // False unless the "parameters" object exists and holds a true
                // hires_purchases_streaming flag.
                item.credentialItem.parameters_hires_purchases_streaming = parameters != null
                        && parameters.optBoolean("hires_purchases_streaming");
            }
        }
        return item;
    }

    /** The user's favourites of one type ("tracks", "albums" or "artists"). */
    public static void getFavorites(final String type, RequestCallback callback) {
        // The answer keeps the items under a key named like the type, so type "albums" reads
        // json.albums.items.
        send(url("favorite/getUserFavorites", "type", type, "limit", "500"), true, callback, new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JSONObject json) {
                return parseItems(json.optJSONObject(type), type);
            }
        });
    }

    /** All the user's favourites (tracks, albums and artists) in one answer. */
    public static void loadFavorites(final FavoriteResultListener listener) {
        // Without a type, one answer holds all three kinds, which saves three separate requests.
        send(url("favorite/getUserFavorites", "limit", "500"), true, new RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                // The parser below always returns exactly one QobuzFavoriteResult, so element 0 is
                // safe to cast here.
                listener.onResult((QobuzFavoriteResult) list.get(0));
            }

            @Override
            public void onFailure(Throwable error, int code) {
                // Any failure, including not being signed in, is reduced to a null result, so the
                // listener cannot tell the causes apart.
                listener.onResult(null);
            }
        }, new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JSONObject json) {
                QobuzFavoriteResult result = new QobuzFavoriteResult();
                result.tracks = parseItems(json.optJSONObject("tracks"), "tracks");
                result.albums = parseItems(json.optJSONObject("albums"), "albums");
                result.artists = parseItems(json.optJSONObject("artists"), "artists");
                // The result is wrapped in a one-element list only so it can travel through
                // RequestCallback.
                return new ArrayList<QobuzBaseItem>(Arrays.asList(result));
            }
        });
    }

    /** The user's purchases of one type ("albums" or "tracks"). */
    public static void getPurchases(final String type, RequestCallback callback) {
        // Like getFavorites, the items are read from the key named by type.
        send(url("purchase/getUserPurchases", "type", type, "limit", "500"), true, callback, new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JSONObject json) {
                return parseItems(json.optJSONObject(type), type);
            }
        });
    }

    /** Qobuz's genres (GenresItem: id, name in title). */
    public static void getGenres(RequestCallback callback) {
        // Genres are read by parseItems' "genres" branch, which copies the genre's "name" into
        // title.
        send(url("genre/list"), true, callback, new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JSONObject json) {
                // An answer without a "genres" object gives an empty list rather than a failure.
                return parseItems(json.optJSONObject("genres"), "genres");
            }
        });
    }

    /** Adds the items (idType "track_ids", "album_ids" or "artist_ids", ids comma separated). */
    public static void addFavorite(String idType, String ids, RequestCallback callback) {
        // No parser: success means only that Qobuz answered 200, and the callback gets an empty
        // list.
        send(url("favorite/create", idType, ids), true, callback, null);
    }

    /**
     * Same contract as addFavorite: idType names the kind of id and ids is comma separated;
     * success gives an empty list.
     */
    public static void deleteFavorite(String idType, String ids, RequestCallback callback) {
        send(url("favorite/delete", idType, ids), true, callback, null);
    }

    /**
     * The user's playlists (from the last load once loaded); onlyEditable keeps those the user may
     * add tracks to (own or collaborative).
     */
    public static void getUserPlaylists(boolean onlyEditable, RequestCallback callback) {
        // The cache is filled only by reloadUserPlaylists, and the onlyEditable filter runs on
        // every call, so one cached list serves both views.
        if (userPlaylists != null) {
            callback.onSuccess(editable(userPlaylists, onlyEditable));
            return;
        }
        // Nothing cached yet, or a playlist change cleared it: fetch from Qobuz, which also fills
        // the cache.
        reloadUserPlaylists(onlyEditable, callback);
    }

    /** Loads the user's playlists anew (callback may be null: the list is only kept). */
    public static void reloadUserPlaylists(final boolean onlyEditable, final RequestCallback callback) {
        send(url("playlist/getUserPlaylists", "limit", "500"), true, new RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                // The unfiltered list is cached, so a later call with the other onlyEditable value
                // still finds all playlists.
                userPlaylists = list;
                if (callback != null) callback.onSuccess(editable(list, onlyEditable));
            }

            @Override
            public void onFailure(Throwable error, int code) {
                if (callback != null) callback.onFailure(error, code);
            }
        }, new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JSONObject json) {
                return parseItems(json.optJSONObject("playlists"), "playlists");
            }
        });
    }

    /**
     * Returns a new list each time, so callers may change it without touching the cache.
     */
    private static List<QobuzBaseItem> editable(List<QobuzBaseItem> playlists, boolean onlyEditable) {
        List<QobuzBaseItem> out = new ArrayList<>();
        // The signed-in user's id from getAccount is compared to each playlist's owner; it is null
        // when nobody is signed in.
        String me = getAccount().getUserId();
        for (QobuzBaseItem item : playlists) {
            // The cast holds because the cached lists come from parseItems' "playlists" branch,
            // which only yields QobuzPlaylistItem.
            QobuzPlaylistItem playlist = (QobuzPlaylistItem) item;
            // With onlyEditable false every playlist passes; with true, a playlist passes if it is
            // collaborative or its owner id equals the user's id.
            if (!onlyEditable || playlist.is_collaborative || playlist.owner_id.equals(me)) out.add(playlist);
        }
        return out;
    }

    /** Creates a playlist (isPublic, isCollaborative: 1 or 0) holding the tracks (ids comma separated). */
    public static void createPlaylistWithTracks(String name, String description, int isPublic, int isCollaborative,
                                                String trackIds, RequestCallback callback) {
        // contentKey "track_ids" makes Qobuz fill the new playlist from a comma-separated list of
        // track ids.
        createPlaylist(name, description, isPublic, isCollaborative, "track_ids", trackIds, callback);
    }

    /** Creates a playlist holding the album's tracks. */
    public static void createPlaylistWithAlbum(String name, String description, int isPublic, int isCollaborative,
                                               String albumId, RequestCallback callback) {
        // contentKey "album_id" makes Qobuz fill the new playlist from a single album id instead
        // of track ids.
        createPlaylist(name, description, isPublic, isCollaborative, "album_id", albumId, callback);
    }

    private static void createPlaylist(String name, String description, int isPublic, int isCollaborative,
                                       String contentKey, String contentIds, RequestCallback callback) {
        // Cleared before the request, so the next getUserPlaylists reloads and shows the new
        // playlist.
        userPlaylists = null;
        // Only 1 becomes "true"; 0 or any other value is sent as "false", so isPublic 2 creates a
        // private playlist.
        send(url("playlist/create", "name", name, "description", description, "is_public", isPublic == 1 ? "true" : "false",
                "is_collaborative", isCollaborative == 1 ? "true" : "false", contentKey, contentIds), true, callback, new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JSONObject json) {
                // The created playlist is parsed from the answer's root object and returned as a
                // one-element list.
                return new ArrayList<QobuzBaseItem>(Arrays.asList(parsePlaylist(json)));
            }
        });
    }

    /**
     * Track ids are comma separated; success gives an empty list, as no parser is given.
     */
    public static void addTracksToPlaylist(String playlistId, String trackIds, RequestCallback callback) {
        // The cached tracks_count of the changed playlist would be stale, so the whole cache is
        // dropped.
        userPlaylists = null;
        send(url("playlist/addTracks", "playlist_id", playlistId, "track_ids", trackIds), true, callback, null);
    }

    /** Deletes one of the user's own playlists. */
    public static void deletePlaylist(String playlistId, RequestCallback callback) {
        // Drops the cache so the deleted playlist no longer appears on the next getUserPlaylists.
        userPlaylists = null;
        send(url("playlist/delete", "playlist_id", playlistId), true, callback, null);
    }

    /** Stops following another user's playlist. */
    public static void unfollowPlaylist(String playlistId, RequestCallback callback) {
        // Same reason as deletePlaylist: the unfollowed playlist must vanish from the next list.
        userPlaylists = null;
        send(url("playlist/unsubscribe", "playlist_id", playlistId), true, callback, null);
    }

    /** One page of albums matching keyword: a single SearchAlbumsData. */
    public static void searchAlbums(String keyword, int offset, int limit, RequestCallback callback) {
        // offset and limit page through results: offset 20 with limit 20 asks for the third page
        // when counting from 0 up, the items numbered 20 to 39.
        send(url("catalog/search", "query", keyword, "type", "albums", "offset", "" + offset, "limit", "" + limit), true,
                callback, new Parser() {
                    @Override
                    public List<QobuzBaseItem> parse(JSONObject json) {
                        SearchAlbumsData data = new SearchAlbumsData();
                        JSONObject page = json.optJSONObject("albums");
                        // No "albums" object or no "items" array leaves mAlbumItemsList empty
                        // instead of failing.
                        JSONArray albums = page == null ? null : page.optJSONArray("items");
                        for (int i = 0; albums != null && i < albums.length(); i++) {
                            data.mAlbumItemsList.add(parseAlbum(albums.optJSONObject(i), new SearchAlbumsItem()));
                        }
                        // total is Qobuz's count of all matches, not of this page, so the page can
                        // tell whether more remain; it is 0 without a page.
                        data.total = page == null ? 0 : page.optInt("total");
                        return new ArrayList<QobuzBaseItem>(Arrays.asList(data));
                    }
                });
    }

    /** One page of artists matching keyword: a single SearchArtistsData. */
    public static void searchArtists(String keyword, int offset, int limit, RequestCallback callback) {
        send(url("catalog/search", "query", keyword, "type", "artists", "offset", "" + offset, "limit", "" + limit), true,
                callback, new Parser() {
                    @Override
                    public List<QobuzBaseItem> parse(JSONObject json) {
                        SearchArtistsData data = new SearchArtistsData();
                        JSONObject page = json.optJSONObject("artists");
                        // parseItems handles a null page and skips null entries, and its "artists"
                        // branch only yields SearchArtistsItem, so the cast holds.
                        for (QobuzBaseItem item : parseItems(page, "artists")) {
                            data.mArtistsItemList.add((SearchArtistsItem) item);
                        }
                        // As in searchAlbums, total counts every match across all pages.
                        data.total = page == null ? 0 : page.optInt("total");
                        return new ArrayList<QobuzBaseItem>(Arrays.asList(data));
                    }
                });
    }

    /** One page of the genre's albums (as its similar albums and, by their artists, similar artists). */
    public static void requestGenreItems(String genreId, int offset, int limit, RequestCallback callback) {
        // The genre's new releases are fetched from album/getFeatured; offset and limit page
        // through them as in the searches.
        send(url("album/getFeatured", "type", "new-releases", "genre_id", genreId, "offset", "" + offset,
                "limit", "" + limit), true, callback, new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JSONObject json) {
                List<QobuzBaseItem> out = new ArrayList<>();
                JSONObject page = json.optJSONObject("albums");
                JSONArray items = page == null ? null : page.optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    // Null entries are skipped, and each album becomes a SimilarArtistItem so the
                    // result fits the similar-albums views.
                    if (items.optJSONObject(i) != null) out.add(parseAlbum(items.optJSONObject(i), new SimilarArtistItem()));
                }
                return out;
            }
        });
    }

    /** The album's tracks (album/get). */
    public static void getAlbumTracks(String albumId, RequestCallback callback) {
        // The request address is the same one albumUrl hands the device, so both read the same
        // album/get answer.
        send(albumUrl(albumId), true, callback, new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JSONObject json) {
                // Only the album's "tracks" page is kept; its other album data is not returned.
                return parseItems(json.optJSONObject("tracks"), "tracks");
            }
        });
    }

    /** The album's address at Qobuz, as the device loads its tracks from it. */
    public static String albumUrl(String albumId) {
        // The address carries app_id but no user token; signed requests send the token as a header
        // in send().
        return url("album/get", "album_id", albumId, "limit", "500");
    }

    /** The playlist's tracks (playlist/get). */
    public static void getPlaylistTracks(String playlistId, RequestCallback callback) {
        // Uses the same address as playlistUrl, which asks for the tracks with "extra=tracks".
        send(playlistUrl(playlistId), true, callback, new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JSONObject json) {
                // Tracks are read from the playlist's "tracks" page, at most 500 because of the
                // limit in playlistUrl.
                return parseItems(json.optJSONObject("tracks"), "tracks");
            }
        });
    }

    /** The track's address at Qobuz, as the device loads it from it. */
    public static String trackUrl(String trackId) {
        // Like albumUrl, only app_id is in the address; no token is added.
        return url("track/get", "track_id", trackId);
    }

    /** The playlist's address at Qobuz, as the device loads its tracks from it. */
    public static String playlistUrl(String playlistId) {
        // Without "extra=tracks" playlist/get would not include the playlist's tracks, which this
        // address is used to load.
        return url("playlist/get", "playlist_id", playlistId, "extra", "tracks", "limit", "500");
    }

    /** The artist's albums (artist/get with its albums). */
    public static void getArtistAlbums(String artistId, RequestCallback callback) {
        // "extra=albums" makes artist/get include the artist's albums, which are all this request
        // returns.
        send(url("artist/get", "artist_id", artistId, "extra", "albums", "limit", "500"), true, callback, new Parser() {
            @Override
            public List<QobuzBaseItem> parse(JSONObject json) {
                return parseItems(json.optJSONObject("albums"), "albums");
            }
        });
    }

    // ---- requests and answers ----

    private interface Parser {
        /** The items of the answer (null: the parser answers the callback itself). */
        List<QobuzBaseItem> parse(JSONObject json) throws Exception;
    }

    /**
     * params are name/value pairs in order; a trailing name without a value is ignored, and a null
     * value is sent as an empty string.
     */
    private static String url(String path, String... params) {
        // appendQueryParameter encodes each name and value, so keywords with spaces or ids with
        // commas arrive intact.
        Uri.Builder builder = Uri.parse(BASE_URL + path).buildUpon();
        // Example: url("playlist/delete", "playlist_id", "7") gives BASE_URL +
        // "playlist/delete?playlist_id=7&app_id=" + APP_ID.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        // app_id is appended after the other parameters, so it is always present even when params
        // is empty.
        return builder.appendQueryParameter("app_id", APP_ID).build().toString();
    }

    /**
     * Every request is a GET; signed asks for the user's token, and parser may be null when only
     * success matters.
     */
    private static void send(String url, boolean signed, final RequestCallback callback, final Parser parser) {
        // The app id goes both in the address and in this header, each added on every request.
        List<HttpRequest.Header> headers = new ArrayList<>();
        headers.add(new HttpRequest.Header("X-App-Id", APP_ID));
        if (signed) {
            // The token comes from the current user, or the saved one after a restart, via
            // getUserInfo.
            QobuzGetUserInfoItem user = PlaybackSettingsManager.getInstance().getUserInfo();
            // An empty token is what clearQueue leaves after logout, so a logged-out user fails
            // here without any network request.
            if (user == null || user.auth_token == null || user.auth_token.isEmpty()) {
                // 401 mirrors an HTTP unauthorised answer, so callers can treat both the same way.
                if (callback != null) callback.onFailure(new Exception("Qobuz: not signed in"), 401);
                return;
            }
            headers.add(new HttpRequest.Header("X-User-Auth-Token", user.auth_token));
        }
        HttpRequestManager.getInstance().execute(new HttpRequest("GET", url, headers, null),
                new HttpRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object object) {
                        HttpResponse response = (HttpResponse) object;
                        List<QobuzBaseItem> items;
                        try {
                            // The body is parsed before the code is checked, so an error answer's
                            // JSON "message" can be reported; a body that is not JSON throws and
                            // lands in the catch below.
                            JSONObject json = new JSONObject(response.body);
                            if (response.code != 200) {
                                if (callback != null) {
                                    // The failure carries Qobuz's "message", or "HTTP <code>" when
                                    // the answer has none, together with the HTTP code.
                                    callback.onFailure(new Exception(json.optString("message", "HTTP " + response.code)), response.code);
                                }
                                return;
                            }
                            // With no parser the callback gets an empty list; a parser returning
                            // null has answered the callback itself.
                            items = parser == null ? new ArrayList<QobuzBaseItem>() : parser.parse(json);
                        } catch (Exception e) {
                            // Parser exceptions, such as a failed cast, are reported with the
                            // response code, even when that code was 200.
                            if (callback != null) callback.onFailure(e, response.code);
                            return;
                        }
                        // The null check is what lets login's parser take over the callback
                        // without a second answer.
                        if (items != null && callback != null) callback.onSuccess(items);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Code 0 marks a request that got no HTTP answer at all.
                        if (callback != null) callback.onFailure(e, 0);
                    }
                });
    }

    /** The items of a page ({"items": [...]}) of tracks, albums, artists or playlists. */
    static List<QobuzBaseItem> parseItems(JSONObject page, String type) {
        // A null page or a page without "items" gives an empty list.
        List<QobuzBaseItem> out = new ArrayList<>();
        // Each list answer wraps its items as {"items": [...]}, usually beside a "total".
        JSONArray items = page == null ? null : page.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list may be shorter than the
            // array.
            if (o == null) continue;
            // An unknown type adds nothing, so it yields an empty list rather than an error.
            if (type.equals("tracks")) out.add(parseTrack(o));
            else if (type.equals("albums")) out.add(parseAlbum(o, new QobuzNewReleasesItem()));
            else if (type.equals("artists")) out.add(parseArtist(o));
            else if (type.equals("playlists")) out.add(parsePlaylist(o));
            else if (type.equals("genres")) {
                // Genres are built inline, as GenresItem only needs id and title.
                GenresItem genre = new GenresItem();
                genre.id = o.optString("id");
                genre.title = o.optString("name");
                out.add(genre);
            }
        }
        return out;
    }

    /**
     * Reads one track object into a SearchTracksItem, keeping the album and album artist it sits
     * in.
     */
    static SearchTracksItem parseTrack(JSONObject o) {
        SearchTracksItem item = new SearchTracksItem();
        item.id = o.optString("id");
        item.title = o.optString("title");
        // Qobuz gives seconds and the items keep milliseconds: 245 becomes 245000, and a missing
        // duration becomes 0.
        item.duration = o.optLong("duration") * 1000;
        item.sourceType = "Qobuz";
        JSONObject performer = o.optJSONObject("performer");
        if (performer != null) item.artist = performer.optString("name");
        // creator copies the performer's name and stays null when the track has no "performer".
        item.creator = item.artist;
        JSONObject album = o.optJSONObject("album");
        if (album != null) {
            item.album_id = album.optString("id");
            item.album = album.optString("title");
            // Tracks have no image of their own; the album's cover is used.
            item.albumArtURI = image(album);
            JSONObject artist = album.optJSONObject("artist");
            if (artist != null) {
                item.album_artist_id = artist.optString("id");
                item.album_artist_name = artist.optString("name");
            }
        }
        return item;
    }

    /**
     * The caller passes the item to fill, so one parser serves every album subclass (search
     * result, similar album, new release) and returns it with its own type.
     */
    static <T extends QobuzNewReleasesItem> T parseAlbum(JSONObject o, T item) {
        item.id = o.optString("id");
        item.title = o.optString("title");
        // album, and artist below, repeat title and artist_name because the shared item fields
        // expect them filled.
        item.album = item.title;
        item.albumArtURI = image(o);
        item.tracks_count = o.optInt("tracks_count");
        item.sourceType = "Qobuz";
        JSONObject artist = o.optJSONObject("artist");
        if (artist != null) {
            item.artist_id = artist.optString("id");
            item.artist_name = artist.optString("name");
            item.artist = item.artist_name;
        }
        JSONObject genre = o.optJSONObject("genre");
        if (genre != null) {
            item.genre_id = genre.optString("id");
            item.genre_name = genre.optString("name");
        }
        JSONObject label = o.optJSONObject("label");
        if (label != null) item.label_name = label.optString("name");
        // image_large simply repeats the cover address chosen by image().
        item.image_large = item.albumArtURI;
        item.released_at = o.optLong("released_at");
        item.hires = o.optBoolean("hires");
        // Missing quality fields fall back to CD values: 16 bits and 44.1 kHz.
        item.maximum_bit_depth = o.optInt("maximum_bit_depth", 16);
        item.maximum_sampling_rate = o.optDouble("maximum_sampling_rate", 44.1);
        return item;
    }

    /**
     * title and artist repeat the artist's name so shared list views can show it.
     */
    static SearchArtistsItem parseArtist(JSONObject o) {
        SearchArtistsItem item = new SearchArtistsItem();
        item.id = o.optString("id");
        item.name = o.optString("name");
        item.title = item.name;
        item.artist = item.name;
        // albums_count is 0 when Qobuz leaves it out.
        item.albums_count = o.optInt("albums_count");
        item.albumArtURI = image(o);
        return item;
    }

    /**
     * Used for list entries and for playlist/create's answer, which returns the playlist at the
     * root.
     */
    static QobuzPlaylistItem parsePlaylist(JSONObject o) {
        QobuzPlaylistItem item = new QobuzPlaylistItem();
        item.id = o.optString("id");
        item.name = o.optString("name");
        item.title = item.name;
        item.description = o.optString("description");
        item.tracks_count = o.optInt("tracks_count");
        item.is_public = o.optBoolean("is_public");
        // is_collaborative drives which playlists editable() keeps.
        item.is_collaborative = o.optBoolean("is_collaborative");
        JSONObject owner = o.optJSONObject("owner");
        // Without an "owner" object owner_id and owner_name stay unset.
        if (owner != null) {
            item.owner_id = owner.optString("id");
            item.owner_name = owner.optString("name");
        }
        return item;
    }

    /**
     * Qobuz sends "image" either as an object of sizes, where "large" is taken, or as a plain
     * value, used as its string form.
     */
    private static String image(JSONObject o) {
        Object image = o.opt("image");
        if (image instanceof JSONObject) return ((JSONObject) image).optString("large");
        // A missing image gives "", so callers get an empty address rather than null.
        return image == null ? "" : String.valueOf(image);
    }
}
