/*
 * Builds Napster v2.2 API URLs, sends them through HttpRequestManager and turns the JSON answers
 * into model objects for the pages' callbacks. Catalogue reads go through getList, which sends no
 * headers and accepts only status 200. The user's requests go through send, which adds a Bearer
 * token from token() and accepts any 2xx status. The user's list reads also pass through
 * getUserList, which keeps answer bodies in cache keyed by token and URL. Both kinds of read end
 * in deliver, which walks a dotted key down to a JSON array and parses each element with one of
 * the Parser constants. A successful request other than GET clears the whole cache, so the next
 * list read fetches fresh data.
 */
package com.galsaza.action.rhapsody;

import android.content.Context;

import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayHeader;
import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.NapsterFavoriteResult;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Station;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Napster (Rhapsody) requests: the current device's account (empty fields when none is saved),
 * the catalogue, and with the account's token the user's playlists, favourites, library and
 * stations. The "session" argument of the user's requests is the token to use; "" takes the
 * account's.
 */
public class RhapsodyRequestAction {

    /**
     * Every request URL starts with this base. The catalogue URLs end with RhapsodyConfig.catalog,
     * which is appended directly, so each of them already has a "?" query before it.
     */
    private static final String API = "https://api.napster.com/v2.2/";

    /** Answers of the user's lists by token and URL, for the requests that may take a kept answer. */
    private static final Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Builds a new LPAccount on every call from the account RhapsodyUserManager saved for the
     * current device under "Rhapsody". The source is always set, but user id, name and token are
     * set only when a device is selected and an account is saved for it.
     */
    public static LPAccount getAccount() {
        DeviceItem device = WAApplication.instance.currentDevice;
        RhapsodyGetUserInfoItem info = device == null ? null
                : RhapsodyUserManager.getInstance().getUserInfo(device.uuid, "Rhapsody");
        LPAccount account = new LPAccount();
        account.setSource("Rhapsody");
        if (info != null) {
            account.setUserId(info.userId);
            account.setUserName(info.userName);
            account.setToken(info.token);
        }
        return account;
    }

    /** The editors' picked albums, limit of them from offset. */
    public static void getStaffPicks(int limit, int offset, final RhapsodyListCallback<Album> callback) {
        // Adapts getList's ListCallback to the RhapsodyListCallback the caller passed, so a
        // failure reaches onError rather than onFailure.
        getList(API + "albums/staffpicks?limit=" + limit + "&offset=" + offset + RhapsodyConfig.catalog, "albums",
                ALBUM, new ListCallback<Album>() {
                    @Override
                    public void onSuccess(List<Album> items) {
                        callback.onSuccess(items);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        callback.onError(error);
                    }
                });
    }

    /** The tracks of the album. */
    public static void getAlbumTracks(String albumId, RequestCallback<Tracks> callback) {
        // Asks for up to 200 tracks in one page and gives no offset.
        getList(API + "albums/" + albumId + "/tracks?limit=200" + RhapsodyConfig.catalog, "tracks", TRACK, callback);
    }

    /** The newest albums, limit of them from offset. */
    public static void getNewReleases(int limit, int offset, RequestCallback<Album> callback) {
        getList(API + "albums/new?limit=" + limit + "&offset=" + offset + RhapsodyConfig.catalog, "albums", ALBUM, callback);
    }

    /** The newest albums of the genre. */
    public static void getGenreNewReleases(String genreId, int limit, RequestCallback<Album> callback) {
        getList(API + "genres/" + genreId + "/albums/new?limit=" + limit + RhapsodyConfig.catalog, "albums", ALBUM, callback);
    }

    /** The most played tracks, of the genre when genreId is given. */
    public static void getTopTracks(String genreId, int limit, int offset, RequestCallback<Tracks> callback) {
        getList(API + top(genreId, "tracks", limit, offset), "tracks", TRACK, callback);
    }

    /** The most played albums, of the genre when genreId is given. */
    public static void getTopAlbums(String genreId, int limit, int offset, RequestCallback<Album> callback) {
        getList(API + top(genreId, "albums", limit, offset), "albums", ALBUM, callback);
    }

    /** The most played artists, of the genre when genreId is given. */
    public static void getTopArtists(String genreId, int limit, int offset, RequestCallback<Artist> callback) {
        getList(API + top(genreId, "artists", limit, offset), "artists", ARTIST, callback);
    }

    /**
     * Builds the path of a top chart. With genreId null, kind "tracks", limit 10 and offset 0 it
     * is "tracks/top?limit=10&offset=0" plus the catalogue. With a genre id g it becomes
     * "genres/g/tracks/top?limit=10&offset=0" plus the catalogue.
     */
    private static String top(String genreId, String kind, int limit, int offset) {
        return (genreId == null ? "" : "genres/" + genreId + "/") + kind + "/top?limit=" + limit + "&offset=" + offset
                + RhapsodyConfig.catalog;
    }

    /** The artist's albums. */
    public static void getArtistAlbums(String artistId, RequestCallback<Album> callback) {
        getList(API + "artists/" + artistId + "/albums?limit=100" + RhapsodyConfig.catalog, "albums", ALBUM, callback);
    }

    /** The artist's most played tracks. */
    public static void getArtistTopTracks(String artistId, RequestCallback<Tracks> callback) {
        getList(API + "artists/" + artistId + "/tracks/top?limit=100" + RhapsodyConfig.catalog, "tracks", TRACK, callback);
    }

    /** The editors' posts. */
    public static void getPosts(int limit, RequestCallback<Posts> callback) {
        getList(API + "posts?limit=" + limit + RhapsodyConfig.catalog, "posts", POST, callback);
    }

    /**
     * Searches items of type ("artist", "track", "album" or "playlist") for keyword (already
     * URL-encoded), limit of them; with more, the answer is the page's whole list rather than the
     * search page's first few.
     */
    public static void search(int limit, final String keyword, final String type, boolean more, final SearchListener listener) {
        // Any type other than "artist", "album" or "playlist", including "track" itself, is parsed
        // as Tracks.
        Parser<?> parser = "artist".equals(type) ? ARTIST : "album".equals(type) ? ALBUM
                : "playlist".equals(type) ? PLAYLIST : TRACK;
        // Without more the count is capped at 5: limit 20 asks for 5, while limit 3 still asks for
        // 3. With more the full limit is sent.
        String url = API + "search?query=" + keyword + "&type=" + type + "&limit=" + (more ? limit : Math.min(limit, 5))
                + "&offset=0" + RhapsodyConfig.catalog;
        // The list sits under search.data and the plural of the type, so "artist" reads
        // search.data.artists. The keyword and type are passed back so the listener can tell
        // answers of parallel searches apart.
        getList(url, "search.data." + type + "s", parser, new ListCallback<Object>() {
            @Override
            public void onSuccess(List<Object> items) {
                listener.onSuccess(items, type, keyword);
            }

            @Override
            public void onFailure(Throwable error) {
                listener.onError(error, type);
            }
        });
    }

    /** The user's own playlists; with useCache the last answer may be given again. */
    public static void getMyPlaylists(String session, ListCallback callback, boolean useCache) {
        // The list is cached per token and URL, so the same user always hits the same entry while
        // other accounts keep their own.
        getUserList(session, API + "me/library/playlists?limit=200", "playlists", PLAYLIST, callback, useCache);
    }

    /** The tracks of a playlist (the editors' or the user's own). */
    public static void getPlaylistTracks(String playlistId, ListCallback<Tracks> callback, boolean useCache) {
        // An empty session makes token() use the saved account's token, both for the Authorization
        // header and for the cache key.
        getUserList("", API + "playlists/" + playlistId + "/tracks?limit=200", "tracks", TRACK, callback, useCache);
    }

    /** Creates a playlist of the user's with the name; the callback gets it. */
    public static void createPlaylist(String session, String name, final ItemCallback<Playlists> callback) {
        JSONObject body = new JSONObject();
        try {
            // The body has the form {"playlists":{"name":name}}.
            body.put("playlists", new JSONObject().put("name", name));
        } catch (Exception ignored) {
        }
        send(session, "POST", API + "me/library/playlists", body.toString(), new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The new playlist is read from the first element of the "playlists" array. A
                    // missing key, an empty array or a body that is not JSON throws and is
                    // reported through onFailure.
                    JSONArray array = new JSONObject(((ActionResponse) response).body).getJSONArray("playlists");
                    callback.onSuccess(Playlists.fromJson(array.getJSONObject(0)));
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** Sets the tracks of the user's playlist to tracks, in that order. */
    public static void updatePlaylistTracks(String session, List<Tracks> tracks, String playlistId, HttpCallback callback) {
        // Track ids go into the array in the list's order, and an empty list sends an empty array
        // under "tracks".
        JSONArray ids = new JSONArray();
        for (Tracks track : tracks) {
            ids.put(track.toIdJson());
        }
        JSONObject body = new JSONObject();
        try {
            body.put("playlists", new JSONObject().put("tracks", ids));
        } catch (Exception ignored) {
        }
        send(session, "POST", API + "me/library/playlists/" + playlistId, body.toString(), callback);
    }

    /** Appends the track to the user's playlist. */
    public static void addTrackToPlaylist(String session, String trackId, String playlistId, HttpCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // The body is {"tracks":[{"id":trackId}]}, a one-element array.
            body.put("tracks", new JSONArray().put(new JSONObject().put("id", trackId)));
        } catch (Exception ignored) {
        }
        send(session, "POST", API + "me/library/playlists/" + playlistId + "/tracks", body.toString(), callback);
    }

    /** Whether the track is a favourite of the user: the answer's body lists it when it is. */
    public static void checkFavoriteTrack(String session, String trackId, HttpCallback callback) {
        // This is a GET with no body, so no Content-Type header is sent. The answer is not parsed
        // here, and the callback gets the raw ActionResponse.
        send(session, "GET", API + "me/favorites/status?ids=" + trackId, null, callback);
    }

    public static void addFavoriteTrack(String session, Context context, String trackId, HttpCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // The body is {"favorites":[{"id":trackId}]}.
            body.put("favorites", new JSONArray().put(new JSONObject().put("id", trackId)));
        } catch (Exception ignored) {
        }
        send(session, "POST", API + "me/favorites", body.toString(), callback);
    }

    public static void removeFavoriteTrack(String session, String trackId, HttpCallback callback) {
        send(session, "DELETE", API + "me/favorites/" + trackId, null, callback);
    }

    /** The tracks of the user's library ("My Music"), limit of them from offset. */
    public static void getLibraryTracks(String session, int limit, int offset, RhapsodyCallback<Tracks> callback, boolean useCache) {
        // limit and offset are part of the URL and of the cache key, so each page of the library
        // is kept as its own entry.
        getUserList(session, API + "me/library/tracks?limit=" + limit + "&offset=" + offset, "tracks", TRACK, callback, useCache);
    }

    public static void addLibraryTrack(String session, String trackId, HttpCallback callback) {
        // The id travels in the query string. The body is "" rather than null, so send still adds
        // the JSON Content-Type header.
        send(session, "POST", API + "me/library/tracks?id=" + trackId, "", callback);
    }

    public static void removeLibraryTrack(String session, String trackId, HttpCallback callback) {
        send(session, "DELETE", API + "me/library/tracks/" + trackId, null, callback);
    }

    /** The user's stations ("My Stations"). */
    public static void getMyStations(String session, RhapsodyCallback<Station> callback, boolean useCache) {
        getUserList(session, API + "me/library/stations?limit=200", "stations", STATION, callback, useCache);
    }

    public static void addMyStation(String session, String stationId, HttpCallback callback) {
        send(session, "POST", API + "me/library/stations?id=" + stationId, "", callback);
    }

    public static void removeMyStation(String session, String stationId, HttpCallback callback) {
        send(session, "DELETE", API + "me/library/stations/" + stationId, null, callback);
    }

    /**
     * The user's favourites, each type as a play list (1 playlists, 2 albums, 3 artists, 4 stations,
     * 5 tracks); the callback gets null when they could not be loaded.
     */
    public static void getFavorites(final FavoritesCallback callback, int type) {
        // This request goes straight through send with the account's token and is never cached, so
        // every call reaches the server.
        send("", "GET", API + "me/favorites?limit=200", null, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject data = new JSONObject(((ActionResponse) response).body).getJSONObject("favorites");
                    NapsterFavoriteResult result = new NapsterFavoriteResult();
                    // Index 0 is left null so that t matches both the header type and the result
                    // slot: for example, t = 2 reads "albums" with ALBUM.
                    String[] keys = {null, "playlists", "albums", "artists", "stations", "tracks"};
                    Parser<?>[] parsers = {null, PLAYLIST, ALBUM, ARTIST, STATION, TRACK};
                    for (int t = 1; t < keys.length; t++) {
                        JSONArray array = data.optJSONArray(keys[t]);
                        // A favourite type missing from the answer is skipped, and its result slot
                        // is not set.
                        if (array == null) continue;
                        List<LPPlayItem> items = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // A single element that cannot be read throws into the catch below, so
                            // the whole result becomes null rather than partial.
                            items.add(toPlayItem(parsers[t].parse(array.getJSONObject(i))));
                        }
                        NapsterPlayHeader header = new NapsterPlayHeader();
                        header.setHeadTitle("Napster");
                        header.setMediaSource("Rhapsody");
                        header.setHeadType(t);
                        LPPlayMusicList list = new LPPlayMusicList();
                        list.setHeader(header);
                        list.setList(items);
                        // Each list gets a freshly built account, read again from the current
                        // device at this moment.
                        list.setAccount(getAccount());
                        result.setResult(t, list);
                    }
                    callback.onSuccess(result);
                } catch (Exception e) {
                    // A body that cannot be parsed is reported like a network failure, as a
                    // success carrying null.
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                callback.onSuccess(null);
            }
        });
    }

    /** A Napster item as a play-list entry, its kind in itemType (1 playlist ... 5 track). */
    public static NapsterPlayItem toPlayItem(Object item) {
        // For every kind, trackId holds the item's own id and trackName its name. The
        // type-specific fields follow.
        NapsterPlayItem playItem = new NapsterPlayItem();
        if (item instanceof Tracks) {
            Tracks t = (Tracks) item;
            playItem.setItemType(5);
            playItem.setTrackId(t.id);
            playItem.setTrackName(t.name);
            playItem.setTrackArtist(t.artistName);
            playItem.setArtistId(t.artistId);
            playItem.setAlbumName(t.albumName);
            playItem.setAlbumId(t.albumId);
            playItem.setTrackUrl(t.previewURL);
            // A track without album data gets "" as its image.
            playItem.setTrackImage(t.album == null ? "" : t.album.image);
            // The value is converted from seconds to milliseconds: 215 seconds gives 215000.
            playItem.setTrackDuration(t.playbackSeconds * 1000);
        } else if (item instanceof Album) {
            Album a = (Album) item;
            playItem.setItemType(2);
            playItem.setTrackId(a.id);
            playItem.setAlbumId(a.id);
            playItem.setTrackName(a.name);
            playItem.setAlbumName(a.name);
            playItem.setTrackArtist(a.artistName);
            playItem.setTrackImage(a.image);
        } else if (item instanceof Artist) {
            Artist a = (Artist) item;
            playItem.setItemType(3);
            playItem.setTrackId(a.id);
            playItem.setArtistId(a.id);
            playItem.setTrackName(a.name);
            playItem.setTrackArtist(a.name);
            playItem.setTrackImage(a.image);
        } else if (item instanceof Playlists) {
            Playlists p = (Playlists) item;
            playItem.setItemType(1);
            playItem.setTrackId(p.id);
            playItem.setTrackName(p.name);
            playItem.setTrackImage(p.image);
        } else if (item instanceof Station) {
            Station s = (Station) item;
            playItem.setItemType(4);
            playItem.setTrackId(s.id);
            // Stations carry no image. Any other object, including null, matches no branch and
            // comes back as the bare new entry.
            playItem.setTrackName(s.name);
        }
        return playItem;
    }

    /**
     * Lets getList, getUserList and deliver stay generic over the model type. The constants below
     * have no state and are shared by all requests.
     */
    private interface Parser<T> {
        T parse(JSONObject json);
    }

    private static final Parser<Album> ALBUM = new Parser<Album>() {
        @Override
        public Album parse(JSONObject json) {
            return Album.fromJson(json);
        }
    };
    private static final Parser<Tracks> TRACK = new Parser<Tracks>() {
        @Override
        public Tracks parse(JSONObject json) {
            return Tracks.fromJson(json);
        }
    };
    private static final Parser<Artist> ARTIST = new Parser<Artist>() {
        @Override
        public Artist parse(JSONObject json) {
            return Artist.fromJson(json);
        }
    };
    private static final Parser<Playlists> PLAYLIST = new Parser<Playlists>() {
        @Override
        public Playlists parse(JSONObject json) {
            return Playlists.fromJson(json);
        }
    };
    private static final Parser<Posts> POST = new Parser<Posts>() {
        @Override
        public Posts parse(JSONObject json) {
            return Posts.fromJson(json);
        }
    };
    private static final Parser<Station> STATION = new Parser<Station>() {
        @Override
        public Station parse(JSONObject json) {
            return Station.fromJson(json);
        }
    };

    /** The token of the user's requests: session, or the account's when session is empty. */
    private static String token(String session) {
        // Both null and "" fall back to the saved account's token. An explicit session is used as
        // it is, without checking it.
        return session == null || session.isEmpty() ? getAccount().getToken() : session;
    }

    /** GETs url with the user's token; with useCache a kept answer of url may be given instead. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void getUserList(String session, final String url, final String key, final Parser parser,
                                    final RequestCallback callback, boolean useCache) {
        // The token and the URL are joined by a space, so identical URLs read with different
        // accounts are kept apart.
        final String cacheKey = token(session) + " " + url;
        // With useCache false the kept answer is skipped, but the fresh answer is still stored
        // below for later callers.
        String kept = useCache ? cache.get(cacheKey) : null;
        if (kept != null) {
            // A kept answer is parsed and delivered synchronously, before this method returns, and
            // no request is sent.
            deliver(kept, key, parser, callback);
            return;
        }
        send(session, "GET", url, null, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                String body = ((ActionResponse) response).body;
                // The body is stored before it is parsed, so it is kept even if deliver then
                // reports a failure.
                cache.put(cacheKey, body);
                deliver(body, key, parser, callback);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Sends the request with the user's token; a 2xx answer reaches onSuccess as an
     * ActionResponse, anything else onFailure. A change of the user's data forgets the kept lists.
     */
    private static void send(String session, final String method, String url, String body, final HttpCallback callback) {
        List<HttpRequest.Header> headers = new ArrayList<>();
        // Every user request carries the token as a Bearer credential.
        headers.add(new HttpRequest.Header("Authorization", "Bearer " + token(session)));
        // Content-Type is added only when there is a body, so GET and DELETE requests, which pass
        // null, go without it.
        if (body != null) {
            headers.add(new HttpRequest.Header("Content-Type", "application/json; charset=utf-8"));
        }
        HttpRequestManager.getInstance().execute(new HttpRequest(method, url, headers, body),
                new HttpRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object object) {
                        HttpResponse response = (HttpResponse) object;
                        // Any status from 200 to 299 counts as success. For example, 201 and 204
                        // pass, while 304 and 401 fail with the text "HTTP" followed by the code.
                        if (response.code < 200 || response.code >= 300) {
                            callback.onFailure(new Exception("HTTP " + response.code));
                            return;
                        }
                        // The cache is cleared before the callback runs, so a list reloaded from
                        // inside the callback already misses the stale entries.
                        if (!"GET".equals(method)) {
                            cache.clear();
                        }
                        // The body is wrapped in an ActionResponse, and callers cast the Object
                        // back to read it.
                        callback.onSuccess(new ActionResponse(response.code, response.body));
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
    }

    /** GETs url and hands the objects of its list key (a dotted path) to callback. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void getList(String url, final String key, final Parser parser, final RequestCallback callback) {
        // No headers are sent, so catalogue requests carry no token and do not depend on a saved
        // account.
        HttpRequestManager.getInstance().execute(new HttpRequest("GET", url, null, null),
                new HttpRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object object) {
                        HttpResponse response = (HttpResponse) object;
                        // Only exactly 200 succeeds here, so a 204 that send would accept is
                        // reported as a failure.
                        if (response.code != 200) {
                            callback.onFailure(new Exception("HTTP " + response.code));
                            return;
                        }
                        deliver(response.body, key, parser, callback);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(String body, String key, Parser parser, RequestCallback callback) {
        List items = new ArrayList();
        try {
            JSONObject json = new JSONObject(body);
            // The split is on a literal dot. "search.data.tracks" gives three parts, and the loop
            // descends into search and then data. A single key such as "albums" skips the loop.
            String[] path = key.split("\\.");
            for (int i = 0; i < path.length - 1; i++) {
                json = json.getJSONObject(path[i]);
            }
            // A missing key, or a value that is not an array, throws and ends in onFailure.
            JSONArray array = json.getJSONArray(path[path.length - 1]);
            for (int i = 0; i < array.length(); i++) {
                items.add(parser.parse(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            // A failure part-way through parsing drops the items parsed so far, and the return
            // keeps onSuccess from also running.
            callback.onFailure(e);
            return;
        }
        // An empty array reaches onSuccess as an empty list, not as a failure.
        callback.onSuccess(items);
    }
}
