package com.j.m.d;

import android.net.Uri;

import com.j.k.f.LogUtil;
import com.j.m.CalmRadioAccountManager;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Calm Radio's web API: its URLs (channels, browse categories, videos, the user's last played
 * channels and favourites) and the licence server, and the GET / POST that reach them. Answers
 * come as HttpResponse, whatever their status; the callers read code and body.
 */
public class CalmRadioApi {
    private static final String API = "https://api.calmradio.com/";
    private static final String LICENSE_URL = "https://license.calmradio.com/v1/license";

    private static final CalmRadioApi INSTANCE = new CalmRadioApi();

    public static CalmRadioApi getInstance() {
        return INSTANCE;
    }

    public void get(String url, HttpRequestManager.ResponseCallback callback) {
        HttpRequestManager.getInstance().execute(new HttpRequest("GET", url, headers(), null), callback);
    }

    public void post(String url, String body, HttpRequestManager.ResponseCallback callback) {
        HttpRequestManager.getInstance().execute(new HttpRequest("POST", url, headers(), body), callback);
    }

    private List<HttpRequest.Header> headers() {
        List<HttpRequest.Header> headers = new ArrayList<>();
        headers.add(new HttpRequest.Header("User-Agent", CalmRadioSettings.getInstance().getUserAgent()));
        headers.add(new HttpRequest.Header("Content-Type", "application/json; charset=utf-8"));
        return headers;
    }

    public String getChannelsUrl() {
        return API + "channels.json";
    }

    public String getBrowseUrl() {
        return API + "categories.json";
    }

    public String getVideosUrl() {
        return API + "videos.json";
    }

    public String getPlayedUrl() {
        return userUrl("played.json").build().toString();
    }

    public String getFavoritesUrl() {
        return userUrl("favorites.json").build().toString();
    }

    public String buildAddFavoriteUrl(String favId) {
        return userUrl("favorites.json").appendQueryParameter("action", "add").appendQueryParameter("id", favId).build().toString();
    }

    public String buildRemoveFavoriteUrl(String favId) {
        return userUrl("favorites.json").appendQueryParameter("action", "remove").appendQueryParameter("id", favId).build().toString();
    }

    public String getLicenseUrl() {
        return LICENSE_URL;
    }

    /**
     * The licence request for the account the device just reported: its user name and access
     * token (as the device gave them) and the device asking.
     */
    public String buildLicenseBody(CalmRadioUserInfo userInfo, String deviceUuid) {
        JSONObject body = new JSONObject();
        try {
            body.put("user", userInfo == null ? "" : userInfo.getUserName());
            body.put("token", userInfo == null ? "" : userInfo.getAccessToken());
            body.put("device", deviceUuid == null ? "" : deviceUuid);
        } catch (Exception e) {
            LogUtil.error("LPMSCalmRadio", "buildLicenseBody: " + e);
        }
        return body.toString();
    }

    /** A URL of the signed-in user's data: the user name kept with the account. */
    private Uri.Builder userUrl(String path) {
        CalmRadioUserInfo userInfo = CalmRadioAccountManager.getUserInfo();
        return Uri.parse(API + path).buildUpon()
                .appendQueryParameter("user", userInfo == null || userInfo.getUserName() == null ? "" : userInfo.getUserName());
    }
}
