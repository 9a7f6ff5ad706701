/*
 * Holds two ways to query Spotify search. search delegates paging and parsing to SearchPage,
 * passing a Spotify header and item factory, and turns its (list, error) result into the
 * listener's success or failure. requestSearch sends one raw GET through HttpRequestManager with
 * the current session's bearer token and reports the body or an error.
 */
package com.mediakit.spotify;

import com.common.spotify.session.SpotifySession;
import com.core.spotify.callback.RequestCallback;
import com.galsaza.action.account.spotify.SpotifyAccountHolder;
import com.galsaza.action.unifiedsearch.model.SearchPage;
import com.musicservice.spotify.callback.SpotifySearchListener;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/** Spotify's search module: the account its lists carry (the device's Spotify user) and the keyword search. */
public class SpotifySearchManager {

    /**
     * A fresh account is built on every call, so the user id is the one SpotifyAccountHolder holds
     * at that moment.
     */
    public static LPAccount getAccount() {
        LPAccount account = new LPAccount();
        account.setSource("ZentaliaSpotify");
        account.setUserId(SpotifyAccountHolder.getUserId());
        return account;
    }

    /** A page of Spotify's search results of a content type (1 playlists, 2 albums, 3 artists, 5 tracks). */
    public static void search(String keyword, int contentType, int offset, int limit, final SpotifySearchListener listener) {
        // contentType, offset and limit pass straight through; SpotifyPlayItem::new is how
        // SearchPage creates each result item.
        SearchPage.INSTANCE.search(API, keyword, contentType, offset, limit, getAccount(), new SpotifyHeader(),
                SpotifyPlayItem::new, (list, e) -> {
                    // A non-null list means success, and anything else goes to onFailure with
                    // SearchPage's exception. The Kotlin function type needs Unit returned.
                    if (list != null) {
                        listener.onSuccess(list);
                    } else {
                        listener.onFailure(e);
                    }
                    return kotlin.Unit.INSTANCE;
                });
    }

    /**
     * A search request with the signed-in Spotify session (one track): onSuccess with Spotify's
     * answer, onError when Spotify refuses it or cannot be reached.
     */
    public static void requestSearch(final RequestCallback callback) {
        SpotifySession session = SpotifySession.getCurrent();
        List<HttpRequest.Header> headers = new ArrayList<>();
        // Without a current session the request goes out with no Authorization header.
        if (session != null) {
            headers.add(new HttpRequest.Header("Authorization", "Bearer " + session.accessToken));
        }
        // An empty query for one track keeps the answer as small as possible.
        HttpRequestManager.getInstance().execute(new HttpRequest("GET", API + "/search?q=&type=track&offset=0&limit=1", headers, null),
                new HttpRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object object) {
                        HttpResponse response = (HttpResponse) object;
                        // Only 2xx counts as success; for example, a 401 reaches onError as
                        // "Spotify search: HTTP 401".
                        if (response.code >= 200 && response.code < 300) {
                            callback.onSuccess(response.body);
                        } else {
                            callback.onError(new Exception("Spotify search: HTTP " + response.code));
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onError(e);
                    }
                });
    }

    /**
     * Has no trailing slash, so paths appended to it start with "/".
     */
    private static final String API = "https://api.spotify.com";
}
