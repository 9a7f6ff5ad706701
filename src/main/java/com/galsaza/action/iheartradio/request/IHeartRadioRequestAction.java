package com.galsaza.action.iheartradio.request;

import com.galsaza.action.iheartradio.IHeartRadioUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.IHeartLiveStation;
import com.galsaza.model.newiheartradio.model.RadioStation;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * iHeartRadio's requests: the current device's account (empty fields when none is saved), and the
 * iHeartRadio web API (api.iheart.com) as the device's signed-in user: live stations, the user's
 * favourite stations (kept per request tag for the pages' favourite checks), adding and deleting
 * favourites, creating custom and featured stations. Callbacks run on the main thread.
 */
public class IHeartRadioRequestAction {

    static final String API = "https://api.iheart.com/api/v2/";

    /** The user's favourite stations: the page read, and whether more follow. */
    public interface FavoritesCallback {
        void onSuccess(List stations, boolean hasMore);

        void onFailure(Throwable e);
    }

    /** A device user's favourite stations, and whether they came from the cache. */
    public interface StationsCallback<T> {
        void onSuccess(List<T> stations, boolean fromDB);

        void onError(Throwable ex);
    }

    /** One station's details, by its id. */
    public interface InfoCallback<T> {
        void onSuccess(String id, T result, boolean fromDB);

        void onError(Throwable ex, String id);
    }

    /** Live stations of the catalogue, a page of them. */
    public interface LiveStationsCallback {
        void onSuccess(List<IHeartLiveStation> stations);

        void onFailure(Throwable e);
    }

    /** The favourites last read, per request tag. */
    private static final Map<String, List<RadioStation>> FAVORITES = new HashMap<>();

    public static LPAccount getAccount() {
        DeviceItem device = WAApplication.instance.currentDevice;
        NIHeartRadioGetUserInfoItem info = device == null ? null
                : IHeartRadioUserManager.getInstance().getUserInfo(device.uuid);
        LPAccount account = new LPAccount();
        account.setSource("iHeartRadio");
        if (info != null) {
            account.setUserId(info.userId);
            account.setUserName(info.userName);
            account.setToken(info.token);
        }
        return account;
    }

    /** The favourites of the tag's last read; null before one. */
    public static synchronized List<RadioStation> getCachedFavorites(String tag) {
        return FAVORITES.get(tag);
    }

    private static synchronized void cacheFavorites(String tag, List<RadioStation> stations) {
        FAVORITES.put(tag, stations);
    }

    /**
     * Reads the current device user's favourite stations (limit from offset) and keeps them under
     * tag; callback (may be null) gets them.
     */
    public static void requestFavorites(final String tag, int limit, int offset, boolean fromCache, final FavoritesCallback callback) {
        readFavorites(IHeartRadioUserManager.getInstance().getLoginUser(), limit, offset, new FavoritesCallback() {
            @Override
            public void onSuccess(List stations, boolean hasMore) {
                cacheFavorites(tag, stations);
                if (callback != null) callback.onSuccess(stations, hasMore);
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) callback.onFailure(e);
            }
        });
    }

    /** requestFavorites under the account's id as its tag. */
    public static void getFavorites(String accountId, int limit, int offset, boolean fromCache, FavoritesCallback callback) {
        requestFavorites(accountId, limit, offset, fromCache, callback);
    }

    /** The favourite stations of the user of the device with that uuid. */
    public static void requestStations(String deviceUuid, int limit, int offset, boolean fromCache, final StationsCallback<RadioStation> callback) {
        readFavorites(IHeartRadioUserManager.getInstance().getUserInfo(deviceUuid), limit, offset, new FavoritesCallback() {
            @Override
            public void onSuccess(List stations, boolean hasMore) {
                callback.onSuccess(stations, false);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onError(e);
            }
        });
    }

    private static void readFavorites(NIHeartRadioGetUserInfoItem user, final int limit, final int offset, final FavoritesCallback callback) {
        if (!loggedIn(user)) {
            callback.onFailure(new Exception("iHeartRadio: not logged in"));
            return;
        }
        request("GET", "profiles/" + user.profileId + "/favorites?limit=" + limit + "&offset=" + offset, user, new Answer() {
            @Override
            void onAnswer(HttpResponse response) throws Exception {
                JSONObject json = new JSONObject(response.body);
                JSONArray hits = json.optJSONArray("hits");
                List<RadioStation> stations = new ArrayList<>();
                for (int i = 0; hits != null && i < hits.length(); i++) {
                    stations.add(RadioStation.fromJson(hits.getJSONObject(i)));
                }
                callback.onSuccess(stations, offset + stations.size() < json.optInt("total", stations.size()));
            }

            @Override
            void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** A live station's name and description. */
    public static void requestStationInfo(final String id, boolean fromCache, final InfoCallback<Map<String, String>> callback) {
        request("GET", "content/liveStations/" + id, null, new Answer() {
            @Override
            void onAnswer(HttpResponse response) throws Exception {
                JSONArray hits = new JSONObject(response.body).optJSONArray("hits");
                if (hits == null || hits.length() == 0) {
                    throw new Exception("iHeartRadio: no station " + id);
                }
                JSONObject station = hits.getJSONObject(0);
                Map<String, String> info = new HashMap<>();
                info.put("name", station.optString("name"));
                info.put("description", station.optString("description"));
                callback.onSuccess(id, info, false);
            }

            @Override
            void onFailure(Exception e) {
                callback.onError(e, id);
            }
        });
    }

    /** A page of the catalogue's live stations. */
    public static void requestLiveStations(int limit, int offset, final LiveStationsCallback callback) {
        request("GET", "content/liveStations?limit=" + limit + "&offset=" + offset, null, new Answer() {
            @Override
            void onAnswer(HttpResponse response) throws Exception {
                JSONArray hits = new JSONObject(response.body).optJSONArray("hits");
                List<IHeartLiveStation> stations = new ArrayList<>();
                for (int i = 0; hits != null && i < hits.length(); i++) {
                    JSONObject o = hits.getJSONObject(i);
                    IHeartLiveStation station = new IHeartLiveStation();
                    station.id = o.optString("id");
                    station.title = o.optString("name");
                    station.description = o.optString("description");
                    station.imageUrl = o.optString("logo");
                    station.url = o.optString("streamUrl");
                    station.type = "LIVE";
                    stations.add(station);
                }
                callback.onSuccess(stations);
            }

            @Override
            void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /** Adds the station of that type (LR live, CR custom, CT talk) to the user's favourites. */
    public static void addFavorite(String type, String id, HttpCallback callback) {
        userRequest("POST", "favorites/" + type + "/" + id, callback);
    }

    /** Adds a live station to the user's favourites. */
    public static void addLiveStation(String id, HttpCallback callback) {
        addFavorite("LR", id, callback);
    }

    /** Deletes the station of that type from the user's favourites. */
    public static void deleteFavorite(String type, String id, HttpCallback callback) {
        userRequest("DELETE", "favorites/" + type + "/" + id, callback);
    }

    /** deleteFavorite, as the play screen calls it. */
    public static void removeFavorite(String type, String id, HttpCallback callback) {
        deleteFavorite(type, id, callback);
    }

    /**
     * Creates the user's custom station seeded by an artist or a track (the answer's body is the
     * new station's id). name and description are optional.
     */
    public static void createCustomStation(String seedId, String name, String description, HttpCallback callback) {
        userRequest("POST", "stations/custom?seedId=" + seedId + (name == null ? "" : "&name=" + encode(name)), callback);
    }

    /** The user's custom station of a featured (mood) station; the answer's body is its id. */
    public static void createFeaturedStation(String featuredId, HttpCallback callback) {
        userRequest("POST", "stations/featured?featuredStationId=" + featuredId, callback);
    }

    private static void userRequest(String method, String path, final HttpCallback callback) {
        NIHeartRadioGetUserInfoItem user = IHeartRadioUserManager.getInstance().getLoginUser();
        if (!loggedIn(user)) {
            callback.onFailure(new Exception("iHeartRadio: not logged in"));
            return;
        }
        request(method, "profiles/" + user.profileId + "/" + path, user, new Answer() {
            @Override
            void onAnswer(HttpResponse response) {
                callback.onSuccess(new ActionResponse(response.code, response.body));
            }

            @Override
            void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    private static boolean loggedIn(NIHeartRadioGetUserInfoItem user) {
        return user != null && "Auto_Define".equals(user.msg) && user.profileId != null && !user.profileId.isEmpty();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** A 2xx answer goes to onAnswer (its failure, and any other answer, to onFailure). */
    private abstract static class Answer {
        abstract void onAnswer(HttpResponse response) throws Exception;

        abstract void onFailure(Exception e);
    }

    private static void request(String method, String path, NIHeartRadioGetUserInfoItem user, final Answer answer) {
        List<HttpRequest.Header> headers = new ArrayList<>();
        if (user != null) {
            headers.add(new HttpRequest.Header("X-User-Id", user.profileId));
            headers.add(new HttpRequest.Header("X-Session-Id", user.token));
        }
        HttpRequestManager.getInstance().execute(new HttpRequest(method, API + path, headers, null),
                new HttpRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object object) {
                        HttpResponse response = (HttpResponse) object;
                        if (response.code / 100 != 2) {
                            answer.onFailure(new Exception("iHeartRadio: HTTP " + response.code));
                            return;
                        }
                        try {
                            answer.onAnswer(response);
                        } catch (Exception e) {
                            answer.onFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        answer.onFailure(e);
                    }
                });
    }
}
