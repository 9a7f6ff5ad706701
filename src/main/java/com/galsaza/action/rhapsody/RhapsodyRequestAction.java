package com.galsaza.action.rhapsody;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Track;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Napster (Rhapsody) requests: the current device's account (empty fields when none is saved) and the catalogue. */
public class RhapsodyRequestAction {

    private static final String API = "https://api.napster.com/v2.2/";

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
        String url = API + "albums/staffpicks?limit=" + limit + "&offset=" + offset + RhapsodyConfig.catalog;
        getList(url, "albums", new Parser<Album>() {
            @Override
            public Album parse(JSONObject json) {
                return Album.fromJson(json);
            }
        }, callback);
    }

    /** The tracks of the album. */
    public static void getAlbumTracks(String albumId, final RhapsodyListCallback<Track> callback) {
        String url = API + "albums/" + albumId + "/tracks?limit=200" + RhapsodyConfig.catalog;
        getList(url, "tracks", new Parser<Track>() {
            @Override
            public Track parse(JSONObject json) {
                return Track.fromJson(json);
            }
        }, callback);
    }

    /** The newest albums, limit of them from offset. */
    public static void getNewReleases(int limit, int offset, RequestCallback<Album> callback) {
        getAlbums(API + "albums/new?limit=" + limit + "&offset=" + offset + RhapsodyConfig.catalog, callback);
    }

    /** The newest albums of the genre. */
    public static void getGenreNewReleases(String genreId, int limit, RequestCallback<Album> callback) {
        getAlbums(API + "genres/" + genreId + "/albums/new?limit=" + limit + RhapsodyConfig.catalog, callback);
    }

    private static void getAlbums(String url, final RequestCallback<Album> callback) {
        getList(url, "albums", new Parser<Album>() {
            @Override
            public Album parse(JSONObject json) {
                return Album.fromJson(json);
            }
        }, new RhapsodyListCallback<Album>() {
            @Override
            public void onSuccess(List<Album> items) {
                callback.onSuccess(items);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(e);
            }
        });
    }

    private interface Parser<T> {
        T parse(JSONObject json);
    }

    /** GETs url and hands the objects of its list key to callback. */
    private static <T> void getList(String url, final String key, final Parser<T> parser, final RhapsodyListCallback<T> callback) {
        HttpRequestManager.getInstance().execute(new HttpRequest("GET", url, null, null),
                new HttpRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object object) {
                        HttpResponse response = (HttpResponse) object;
                        try {
                            if (response.code != 200) {
                                throw new Exception("HTTP " + response.code);
                            }
                            JSONArray array = new JSONObject(response.body).getJSONArray(key);
                            List<T> items = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                items.add(parser.parse(array.getJSONObject(i)));
                            }
                            callback.onSuccess(items);
                        } catch (Exception e) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onError(e);
                    }
                });
    }
}
