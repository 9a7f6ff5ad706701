/*
 * Holds the TIDAL account and runs every TIDAL web request. The account is cached in memory and
 * kept as JSON in the app's SharedPreferences. Each request goes through send, which reads the
 * current token, enqueues an OkHttp call and keeps only 2xx answers. Results and errors are posted
 * to the main thread. The loaders parse answers into TidalPlayList and convert them into
 * LPPlayMusicLists under a synthetic parent item. Account and list-order access is synchronized on
 * the singleton.
 */
package com.lpms.tidal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.j.k.f.JsonUtils;
import com.lpms.tidal.api.TidalUrls;
import com.lpms.tidal.callback.TidalCallback;
import com.lpms.tidal.callback.TidalFavoriteListener;
import com.lpms.tidal.callback.TidalListener;
import com.lpms.tidal.callback.TidalSearchListener;
import com.lpms.tidalui.bean.ListOrderParams;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.okhttp.ServiceHostRewrite;
import com.zentalia.lpmstidal.bean.TidalFavoriteResult;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The TIDAL web API client: the signed-in account (kept in the app's preferences), requests with
 * its token, an artist's/album's tracks, favourites, playlists and search. Answers arrive on the
 * main thread.
 */
public class LPMSTidalManager {
    /**
     * Name of the preferences file; KEY_ACCOUNT is the single entry in it that holds the account
     * JSON.
     */
    private static final String PREFS = "lpms_tidal";
    private static final String KEY_ACCOUNT = "account";
    private static final LPMSTidalManager instance = new LPMSTidalManager();

    /**
     * One shared client for all calls, with a 15 s connect and 30 s read timeout.
     * ServiceHostRewrite runs on every request.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new ServiceHostRewrite())
            .build();
    /**
     * Every callback is posted through this handler, so listeners always run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null means not loaded yet; setTidalAccount resets it so the next read reloads it.
     */
    private LPAccount account;
    /**
     * Kept in memory only, so the chosen orders are gone after a process restart.
     */
    private final Map<String, ListOrderParams> listOrders = new HashMap<>();

    public static LPMSTidalManager getInstance() {
        return instance;
    }

    /** The signed-in TIDAL account; one without token or user id when nobody is signed in. */
    public synchronized LPAccount getTidalAccount() {
        // The account is loaded lazily. No preferences, no stored key or unparseable JSON all give
        // an empty account with source "Tidal". That placeholder is cached too, so the preferences
        // are not read again until setTidalAccount clears it.
        if (account == null) {
            SharedPreferences prefs = prefs();
            String json = prefs == null ? null : prefs.getString(KEY_ACCOUNT, null);
            account = json == null ? null : JsonUtils.fromJson(json, LPAccount.class);
            if (account == null) {
                account = new LPAccount();
                account.setSource("Tidal");
            }
        }
        return account;
    }

    /** Keeps the account (null: signed out). */
    public synchronized void setTidalAccount(LPAccount newAccount) {
        // The cache is dropped first. After a sign-out (null) the next getTidalAccount reads
        // preferences that no longer hold the key, and so gets the empty placeholder.
        account = null;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            if (newAccount == null) {
                // apply writes in the background, while the in-memory state changes at once.
                prefs.edit().remove(KEY_ACCOUNT).apply();
            } else {
                newAccount.setSource("Tidal");
                prefs.edit().putString(KEY_ACCOUNT, JsonUtils.toJson(newAccount)).apply();
            }
        }
        // The in-memory account is set even when no preferences exist, so a sign-in lasts for the
        // process without being saved.
        if (newAccount != null) {
            newAccount.setSource("Tidal");
            account = newAccount;
        }
    }

    /**
     * Null before the application instance exists; callers then skip persistence.
     */
    private static SharedPreferences prefs() {
        WAApplication app = WAApplication.instance;
        return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The order picked for a kind of list (e.g. "tidal_playlist_tracks_order"), or null. */
    public synchronized ListOrderParams getListOrder(String key) {
        // Null for a key never set.
        return listOrders.get(key);
    }

    public synchronized void setListOrder(String key, ListOrderParams params) {
        listOrders.put(key, params);
    }

    /**
     * Fixed values, not taken from the account or the device.
     */
    public String getCountryCode() {
        return "US";
    }

    /** The play quality asked of TIDAL. */
    public String getQuality() {
        return "LOSSLESS";
    }

    /** GET url with the account's token. */
    public void request(String url, TidalCallback callback) {
        send(new Request.Builder().url(url).get(), url, callback);
    }

    public void post(String url, RequestBody body, TidalCallback callback) {
        send(new Request.Builder().url(url).post(body), url, callback);
    }

    public void delete(String url, TidalCallback callback) {
        send(new Request.Builder().url(url).delete(), url, callback);
    }

    /**
     * The token is read on every call, so a sign-in or sign-out takes effect on the next request.
     * With no token, or an empty one, the request goes out without an Authorization header.
     */
    private void send(Request.Builder builder, final String url, final TidalCallback callback) {
        String token = getTidalAccount().getToken();
        if (token != null && !token.isEmpty()) {
            builder.header("Authorization", "Bearer " + token);
        }
        Request request;
        try {
            request = builder.build();
        } catch (IllegalArgumentException e) {
            // A build failure of this type is reported through the callback on the main thread
            // instead of being thrown to the caller.
            deliverError(callback, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                // The status is taken before the body is read. The finally block closes the
                // response on every path, including a failed read.
                final int code = response.code();
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    deliverError(callback, e);
                    return;
                } finally {
                    response.close();
                }
                // Anything outside 200–299 becomes an error carrying the URL and the body. For
                // example, a 401 becomes "HTTP 401 <url>: <body>".
                if (code < 200 || code >= 300) {
                    deliverError(callback, new IOException("HTTP " + code + " " + url + ": " + body));
                    return;
                }
                // OkHttp runs onResponse on its own thread, so the result is moved to the main
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(url, body);
                    }
                });
            }
        });
    }

    /**
     * Errors are posted too, so even a build failure raised on the caller's thread arrives later,
     * on the main thread.
     */
    private void deliverError(final TidalCallback callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    /** An artist's top tracks, one list under the artist. */
    public void loadArtistTracks(TidalPlayItem artist, Context context, TidalListener listener) {
        // The listener always receives a one-element list wrapping the single converted page.
        loadTracks(artist, TidalUrls.artistTracksUrl(artist.getTrackId(), 0, 50), listener);
    }

    /** An album's tracks, one list under the album. */
    public void loadAlbumTracks(TidalPlayItem album, Context context, TidalListener listener) {
        loadTracks(album, TidalUrls.albumTracksUrl(album.getTrackId(), 0, 50), listener);
    }

    private void loadTracks(final TidalPlayItem father, String url, final TidalListener listener) {
        request(url, new TidalCallback() {
            @Override
            public void onResponse(String url, String json) {
                // An answer that JsonUtils cannot turn into a page becomes an error naming the
                // URL.
                TidalPlayList page = JsonUtils.fromJson(json, TidalPlayList.class);
                if (page == null) {
                    listener.onError(new Exception("error result " + url));
                } else {
                    listener.onSuccess(Collections.singletonList(page.getLPPlayMusicList(father, "intact", url)));
                }
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    /**
     * A page of the user's favourites of one item type (1 playlists, 2 albums, 3 artists,
     * 5 tracks); the result holds it under that type, or is null on failure.
     */
    public void loadFavorites(int offset, int limit, Context context, final TidalFavoriteListener listener, final int type) {
        // An unknown type, such as 4, maps to "". That path answers null at once and sends no
        // request; null is this method's only failure signal.
        String kind = kindOf(type);
        if (kind.isEmpty()) {
            listener.onResult(null);
            return;
        }
        request(TidalUrls.favoriteListUrl(kind, offset, limit), new TidalCallback() {
            @Override
            public void onResponse(String url, String json) {
                TidalPlayList page = JsonUtils.fromJson(json, TidalPlayList.class);
                if (page == null) {
                    listener.onResult(null);
                    return;
                }
                // The synthetic "Favorites" parent carries the type, so the converted list says
                // which kind it holds.
                TidalPlayItem father = new TidalPlayItem();
                father.setTrackName("Favorites");
                father.setItemType(type);
                TidalFavoriteResult result = new TidalFavoriteResult();
                result.setResultByType(type, page.getLPPlayMusicList(father, "intact", url));
                listener.onResult(result);
            }

            @Override
            public void onError(Exception e) {
                // The failure is only printed; the listener just sees null.
                e.printStackTrace();
                listener.onResult(null);
            }
        });
    }

    /** typeKey: "artists", "albums", "playlists" or "tracks". */
    public void addFavorite(String typeKey, String id, TidalCallback callback) {
        // The form key is built from typeKey: "playlists" gives "playlist" + "Uuids" =
        // "playlistUuids", and "albums" gives "albumIds". A key without a trailing "s" is used as
        // it is. typeKey must be non-null.
        String field = "playlists".equals(typeKey) ? "uuids" : "ids";
        String name = typeKey.endsWith("s") ? typeKey.substring(0, typeKey.length() - 1) : typeKey;
        RequestBody body = new FormBody.Builder().add(name + capitalize(field), id).build();
        post(TidalUrls.favoriteUrl(typeKey), body, callback);
    }

    public void removeFavorite(String typeKey, String id, TidalCallback callback) {
        delete(TidalUrls.favoriteItemUrl(typeKey, id), callback);
    }

    /** Deletes one of the user's own playlists. */
    public void deletePlaylist(String playlistId, TidalCallback callback) {
        delete(TidalUrls.playlistUrl(playlistId), callback);
    }

    /** A page of search results of a content type (1 playlists, 2 albums, 3 artists, 5 tracks). */
    public void search(String keyword, int contentType, int offset, int limit, final TidalSearchListener listener) {
        // The parent carries the keyword as its name and the content type.
        final TidalPlayItem father = new TidalPlayItem();
        father.setTrackName(keyword);
        father.setItemType(contentType);
        request(TidalUrls.searchUrl(keyword, kindOf(contentType), offset, limit), new TidalCallback() {
            @Override
            public void onResponse(String url, String json) {
                TidalPlayList page = JsonUtils.fromJson(json, TidalPlayList.class);
                if (page == null) {
                    listener.onFailure(new Exception("error result " + url));
                } else {
                    listener.onSuccess(page.getLPPlayMusicList(father, "intact", url));
                }
            }

            @Override
            public void onError(Exception e) {
                listener.onFailure(e);
            }
        });
    }

    /** The list to play: header and the first track (then the second, when there is one). */
    public LPPlayMusicList buildPlayQueue(TidalHeader header, TidalPlayItem first, TidalPlayItem second) {
        // The list is built in order with index 0, so playback starts at first and second follows
        // when given. The account is the one current at call time.
        List<LPPlayItem> items = new ArrayList<>();
        items.add(first);
        if (second != null) {
            items.add(second);
        }
        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(getTidalAccount());
        list.setHeader(header);
        list.setList(items);
        list.setIndex(0);
        return list;
    }

    /** The API's name of an item type's kind: 1 playlists, 2 albums, 3 artists, 5 tracks. */
    public static String kindOf(int type) {
        // Types other than 1, 2, 3 and 5 give "".
        switch (type) {
            case 1:
                return "playlists";
            case 2:
                return "albums";
            case 3:
                return "artists";
            case 5:
                return "tracks";
            default:
                return "";
        }
    }

    /**
     * The string must be non-empty; the only callers pass "ids" or "uuids".
     */
    private static String capitalize(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
