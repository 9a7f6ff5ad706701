package com.galsaza.action.lpms.soundcloud.api;

import android.content.Context;

import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.lpms.soundcloud.SoundCloudManager;
import com.music.soundcloud.callback.AccessTokenCallback;
import com.musiccore.soundcloud.callback.RequestCallback;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager;
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem;
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo;
import com.j.k.f.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

/**
 * SoundCloud as the side menu reaches it: the device's login check; and, as the SoundCloud module
 * (SoundCloudManager) reaches it, the context, the key of the device's encrypted token and the
 * token refresh; and SoundCloud's web API (api.soundcloud.com) as the signed-in user: an item's
 * details with its like state, like and unlike, the user's playlists (create, remove a track).
 * Request callbacks run on the main thread.
 */
public class SoundCloudApi {
    /** The name the device knows SoundCloud by. */
    public static final String SOURCE = "SoundCloud";

    /**
     * Whether the device is logged in to SoundCloud: onSuccess (the token), onLoginRequired, or
     * onError. refresh renews the device's token first. The device's account (its token and
     * expiry) is kept as the sign-in keeps it, so the pages request with it.
     */
    public static void checkLogin(final DeviceItem device, boolean refresh, final AmazonAuthListener callback) {
        DeviceLoginCheck.getUserInfo(device, SOURCE, refresh, new DeviceLoginCheck.UserInfoListener() {
            @Override
            public void onUserInfo(JSONObject info) {
                String msg = info.optString("msg");
                SoundCloudUserInfo user = JsonUtils.fromJson(info.toString(), SoundCloudUserInfo.class);
                if ("Auto_Define".equals(msg) && user != null && user.getAccessToken() != null) {
                    LPSoundCloudTokenManager.INSTANCE.refreshAccessToken(user, device.uuid);
                    callback.onSuccess(user.getAccessToken());
                } else if ("not login".equals(msg) || "action timeout".equals(msg)) {
                    callback.onLoginRequired("");
                } else {
                    callback.onError(new IllegalStateException(SOURCE + " user info: " + msg));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onError(error instanceof Exception ? (Exception) error : new Exception(error));
            }
        });
    }

    /**
     * The key the device's login answer encrypts the access token with (the seed is the
     * device's uuid); see LogUtil.decrypt(seed, value, secret).
     */
    public static final String DECRYPT_KEY = "omnia-soundcloud-token";

    /** Renews a service's token on the device and hands the new one to the listener. */
    public interface AuthProvider {
        void refreshToken(String source, AmazonAuthListener listener);
    }

    /** The device renews its login (kept as checkLogin keeps it); the listener gets the new token. */
    private static final AuthProvider DEVICE_AUTH = new AuthProvider() {
        @Override
        public void refreshToken(String source, final AmazonAuthListener listener) {
            DeviceItem device = WAApplication.instance == null ? null : WAApplication.instance.currentDevice;
            checkLogin(device, true, new AmazonAuthListener() {
                @Override
                public void onSuccess(String token) {
                    if (listener != null) listener.onSuccess(token);
                }

                @Override
                public void onLoginRequired(String url) {
                    if (listener != null) listener.onLoginRequired(url);
                }

                @Override
                public void onError(Exception e) {
                    if (listener != null) listener.onError(e);
                }
            });
        }
    };

    public static Context getContext() {
        return AppConfig.context;
    }

    public static String getDecryptKey() {
        return DECRYPT_KEY;
    }

    /** The token refresh: the device renews its SoundCloud login. */
    public static AuthProvider getAuthProvider() {
        return DEVICE_AUTH;
    }

    static final String API = "https://api.soundcloud.com/";

    /** The signed-in SoundCloud account (empty fields when none). */
    public static LPAccount getAccount() {
        return SoundCloudManager.INSTANCE.getUserInfo();
    }

    /**
     * The item's details (its kind by its item type) with whether the user likes it, as
     * {"collection":[{id, kind, title, name, artist, artistId, album, image, url, duration, liked}]}
     * (see SoundCloudRequestResult).
     */
    public static void getItemDetail(final SoundCloudPlayItem item, final RequestCallback callback) {
        if (item == null || item.getTrackId() == null) {
            callback.onError(new Exception("SoundCloud: no item"));
            return;
        }
        final String kind = SoundCloudPlayItem.kindOf(item.getItemType());
        request("GET", kind + "/" + item.getTrackId(), null, new RequestCallback() {
            @Override
            public void onSuccess(final String detail) {
                request("GET", "me/favorites/" + kind, null, new RequestCallback() {
                    @Override
                    public void onSuccess(String favorites) {
                        try {
                            JSONObject entry = new JSONObject(detail);
                            JSONArray liked = new JSONObject(favorites).optJSONArray("items");
                            boolean isLiked = false;
                            for (int i = 0; liked != null && i < liked.length(); i++) {
                                isLiked |= item.getTrackId().equals(liked.getJSONObject(i).optString("id"));
                            }
                            entry.put("kind", kind);
                            entry.put("liked", isLiked);
                            callback.onSuccess(new JSONObject().put("collection", new JSONArray().put(entry)).toString());
                        } catch (Exception e) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /** The tracks of the item (a playlist, the user's own too, an artist or an album), as a page {items:[...]}. */
    public static void getTracks(SoundCloudPlayItem item, RequestCallback callback) {
        String owner = item.isMyPlaylist() ? "me/" : "";
        request("GET", owner + SoundCloudPlayItem.kindOf(item.getItemType()) + "/" + item.getTrackId() + "/tracks", null, callback);
    }

    /** The tracks of a getTracks page as track entries, each at its place in the page. */
    public static List<SoundCloudPlayItem> tracksOf(String page) throws org.json.JSONException {
        List<SoundCloudPlayItem> tracks = new ArrayList<>();
        JSONArray items = new JSONObject(page).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject track = items.getJSONObject(i);
            SoundCloudPlayItem item = new SoundCloudPlayItem();
            item.setItemType(5);
            item.setTrackId(track.optString("id"));
            item.setTrackName(track.optString("title"));
            item.setTrackArtist(track.optString("artist"));
            item.setArtistId(track.optString("artistId"));
            item.setAlbumName(track.optString("album"));
            item.setTrackUrl(track.optString("url"));
            item.setTrackDuration(track.optLong("duration") * 1000);
            item.setPosition(i);
            tracks.add(item);
        }
        return tracks;
    }

    /** Likes the item (a track, playlist, artist or album). */
    public static void like(SoundCloudPlayItem item, RequestCallback callback) {
        if (item == null) {
            callback.onError(new Exception("SoundCloud: no item"));
            return;
        }
        request("POST", "me/favorites/" + SoundCloudPlayItem.kindOf(item.getItemType()) + "/" + item.getTrackId(), null, callback);
    }

    /** Takes the like off the item. */
    public static void unlike(SoundCloudPlayItem item, RequestCallback callback) {
        if (item == null) {
            callback.onError(new Exception("SoundCloud: no item"));
            return;
        }
        request("DELETE", "me/favorites/" + SoundCloudPlayItem.kindOf(item.getItemType()) + "/" + item.getTrackId(), null, callback);
    }

    /** Removes the track from the user's playlist (both by urn, soundcloud:<kind>:<id>). */
    public static void removeFromPlaylist(String trackUrn, String playlistUrn, RequestCallback callback) {
        if (trackUrn == null || playlistUrn == null) {
            callback.onError(new Exception("SoundCloud: no track or playlist"));
            return;
        }
        request("DELETE", "me/playlists/" + idOf(playlistUrn) + "/tracks/" + idOf(trackUrn), null, callback);
    }

    /** Puts the entry (a track) into the user's playlist of that id. */
    public static void addToPlaylist(SoundCloudPlayItem item, String playlistId, RequestCallback callback) {
        request("POST", "me/playlists/" + playlistId + "/tracks/" + item.getTrackId(), null, callback);
    }

    /** Creates the user's playlist with that name, holding the track (by urn) when one is given. */
    public static void createPlaylist(String name, final String trackUrn, final RequestCallback callback) {
        String form;
        try {
            form = "title=" + URLEncoder.encode(name, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            callback.onError(e);
            return;
        }
        request("POST", "me/playlists", form, new RequestCallback() {
            @Override
            public void onSuccess(String playlist) {
                if (trackUrn == null) {
                    callback.onSuccess(playlist);
                    return;
                }
                try {
                    String id = new JSONObject(playlist).getString("id");
                    request("POST", "me/playlists/" + id + "/tracks/" + idOf(trackUrn), null, callback);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /** The id part of an urn (soundcloud:tracks:123 gives 123). */
    private static String idOf(String urn) {
        return urn.substring(urn.lastIndexOf(':') + 1);
    }

    /** Sends the request with the kept access token (a form body when given); 2xx answers reach onSuccess. */
    private static void request(final String method, final String path, final String form, final RequestCallback callback) {
        LPSoundCloudTokenManager.INSTANCE.requestAccessToken(new AccessTokenCallback() {
            @Override
            public void onSuccess(String accessToken) {
                List<HttpRequest.Header> headers = new ArrayList<>();
                headers.add(new HttpRequest.Header("Authorization", "Bearer " + accessToken));
                if (form != null) {
                    headers.add(new HttpRequest.Header("Content-Type", "application/x-www-form-urlencoded"));
                }
                HttpRequestManager.getInstance().execute(new HttpRequest(method, API + path, headers, form),
                        new HttpRequestManager.ResponseCallback() {
                            @Override
                            public void onResponse(Object object) {
                                HttpResponse response = (HttpResponse) object;
                                if (response.code / 100 == 2) {
                                    callback.onSuccess(response.body);
                                } else {
                                    callback.onError(new Exception("SoundCloud: HTTP " + response.code));
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                callback.onError(e);
                            }
                        });
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }
}
