/*
 * Sends requests to QingTing FM's open API and turns its JSON answers into the app's search-result
 * items. Each read goes through get, a GET on API plus a path; only the token request is a form
 * POST. The shared Answer checks for HTTP 200 and errorno 0 and passes the answer's data member to
 * onData, or else calls onFailure. list reads data as an array and parses each element;
 * loadStation reads data as one object. The token rides on the query string as access_token, and
 * QingTingAccount holds it between calls.
 */
package com.galsaza.action.qingting;

import android.net.Uri;

import com.galsaza.model.qingting.QingTingItem;
import com.galsaza.model.qingting.search.SearchAlbumItem;
import com.galsaza.model.qingting.search.SearchProgramItem;
import com.galsaza.model.qingting.search.SearchResultItem;
import com.galsaza.model.qingting.search.SearchStationItem;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * QingTing FM's open API (api.open.qingting.fm): the app's access token, the search (all kinds, or
 * stations, albums or programs: one page of up to 50), the live stations, a station or album, an
 * album's programs. Listeners hear on the main thread.
 */
public class QingTingRequest {
    static final String API = "https://api.open.qingting.fm/";
    /**
     * Each search asks only for page 1 (curpage=1), so it returns at most this many results.
     */
    private static final int PAGE_SIZE = 50;

    public interface SearchListener {
        void onFailure(Throwable error);

        void onSuccess(int itemCount, List<SearchResultItem> items);
    }

    public interface StationListener {
        void onFailure(Throwable error);

        void onSuccess(QingTingItem station);
    }

    public interface TokenListener {
        void onFailure(Throwable error);

        void onSuccess(String token, long expiresIn);
    }

    /** The app's access token (client credentials grant). */
    public static void requestToken(String clientId, final TokenListener listener) {
        // The client id is URL-encoded into the form body.
        String body = "grant_type=client_credentials&client_id=" + Uri.encode(clientId);
        List<HttpRequest.Header> headers = Collections.singletonList(
                new HttpRequest.Header("Content-Type", "application/x-www-form-urlencoded"));
        HttpRequestManager.getInstance().execute(new HttpRequest("POST", API + "access", headers, body),
                new Answer() {
                    @Override
                    void onData(Object data) {
                        JSONObject o = (JSONObject) data;
                        // optString and optLong give an empty string and 0 for a missing key, so a
                        // missing expires_in makes QingTingAccount store an expiry equal to now,
                        // which isValid already treats as expired.
                        listener.onSuccess(o.optString("access_token"), o.optLong("expires_in"));
                    }

                    @Override
                    public void onFailure(Exception e) {
                        listener.onFailure(e);
                    }
                });
    }

    /**
     * The four searches differ only in their type string: "all", "channel_live" for stations,
     * "channel_ondemand" for albums and "program_ondemand" for programs. parse uses the same
     * strings to choose an item class.
     */
    public static void searchAll(String keyword, String token, SearchListener listener) {
        search(keyword, "all", token, listener);
    }

    public static void searchStations(String keyword, String token, SearchListener listener) {
        search(keyword, "channel_live", token, listener);
    }

    public static void searchAlbums(String keyword, String token, SearchListener listener) {
        search(keyword, "channel_ondemand", token, listener);
    }

    public static void searchPrograms(String keyword, String token, SearchListener listener) {
        search(keyword, "program_ondemand", token, listener);
    }

    /** The live stations. */
    public static void loadLiveStations(String token, SearchListener listener) {
        // This path has no query yet, so list appends the token as "?access_token=...".
        list("v6/media/channellives", token, listener);
    }

    /** The programs of an album (on-demand channel). */
    public static void loadPrograms(String channelId, String token, SearchListener listener) {
        // The channel id is encoded before it goes into the path.
        list("v6/media/channelondemands/" + Uri.encode(channelId) + "/programs", token, listener);
    }

    /** An album (on-demand channel) by id. */
    public static void loadStation(String channelId, String token, final StationListener listener) {
        get("v6/media/channelondemands/" + Uri.encode(channelId) + "?access_token=" + Uri.encode(token), new Answer() {
            @Override
            void onData(Object data) {
                // The data object is parsed like a search result, so its type field decides which
                // class comes back.
                listener.onSuccess(parse((JSONObject) data));
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });
    }

    private static void search(String keyword, String type, String token, SearchListener listener) {
        // search puts the token into its own query string and passes null, so list adds no second
        // "?". The keyword is encoded; the type string is not.
        list("v6/media/search?k=" + Uri.encode(keyword) + "&type=" + type + "&curpage=1&pagesize=" + PAGE_SIZE
                + "&access_token=" + Uri.encode(token), null, listener);
    }

    /**
     * A null token leaves the path unchanged; any other token is appended as the first query
     * parameter, so the path must not already hold a "?".
     */
    private static void list(String path, String token, final SearchListener listener) {
        get(token == null ? path : path + "?access_token=" + Uri.encode(token), new Answer() {
            @Override
            void onData(Object data) {
                JSONArray array = (JSONArray) data;
                List<SearchResultItem> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    items.add(parse(array.optJSONObject(i)));
                }
                // itemCount is the size of this one page, not the total number of matches.
                listener.onSuccess(items.size(), items);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }
        });
    }

    private static void get(String path, Answer answer) {
        // Headers and body are null for every GET; only requestToken sends them.
        HttpRequestManager.getInstance().execute(new HttpRequest("GET", API + path, null, null), answer);
    }

    /** One item in QingTing's form; its type picks the kind. */
    static SearchResultItem parse(JSONObject o) {
        String type = o.optString("type");
        // Any type other than channel_live and channel_ondemand becomes a SearchProgramItem; a
        // missing type reads as empty and becomes one too.
        SearchResultItem item = type.equals("channel_live") ? new SearchStationItem()
                : type.equals("channel_ondemand") ? new SearchAlbumItem() : new SearchProgramItem();
        // A program's itemId comes from parent_id, while stations and albums use their own id.
        item.itemId = item instanceof SearchProgramItem ? o.optString("parent_id") : o.optString("id");
        item.title = o.optString("title");
        item.description = o.optString("description");
        item.playId = o.optString("play_url");
        JSONObject thumbs = o.optJSONObject("thumbs");
        if (thumbs != null) {
            // Every key under thumbs is copied as it is, mapped to its string value.
            for (Iterator<String> keys = thumbs.keys(); keys.hasNext(); ) {
                String key = keys.next();
                item.thumbnails.put(key, thumbs.optString(key));
            }
        }
        return item;
    }

    /** An answer {errorno: 0, data: ...}: its data, else a failure. */
    private abstract static class Answer implements HttpRequestManager.ResponseCallback {
        abstract void onData(Object data);

        @Override
        public void onResponse(Object object) {
            HttpResponse response = (HttpResponse) object;
            Object data;
            try {
                JSONObject o = new JSONObject(response.body);
                // The body is parsed before the code is checked, so a body that is not JSON fails
                // through the constructor's exception. A missing errorno reads as -1 and counts as
                // a failure.
                if (response.code != 200 || o.optInt("errorno", -1) != 0) {
                    throw new Exception("QingTing FM answered " + response.code + ": " + response.body);
                }
                // get throws when data is missing, and that exception also ends in onFailure.
                data = o.get("data");
            } catch (Exception e) {
                onFailure(e);
                return;
            }
            // onData runs outside the try, so only the checks above are turned into onFailure.
            onData(data);
        }
    }
}
