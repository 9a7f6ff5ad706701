package com.galsaza.action.qobuz;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.service.callback.MapResultCallback;
import com.google.gson.Gson;

import java.util.HashMap;

import config.AppConfig;

/**
 * The Qobuz user signed in now and the one saved for the next sign-in (the form is filled with
 * it), and the streaming quality chosen (1 MP3 320, 2 CD 16 bits, 3 HiRes 24/96, 4 HiRes 24/192),
 * kept in the app's preferences.
 */
public class PlaybackSettingsManager {
    private static final String PREFS = "qobuz_settings";
    private static final String KEY_USER = "user";
    private static final String KEY_QUALITY = "streaming_quality";
    /** CD quality until the user chooses. */
    private static final int DEFAULT_QUALITY = 2;

    private static final PlaybackSettingsManager INSTANCE = new PlaybackSettingsManager();

    private QobuzGetUserInfoItem currentUser;

    public static PlaybackSettingsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The user signed in now: the one set at sign-in, else the one saved. */
    public QobuzGetUserInfoItem getUserInfo() {
        if (currentUser == null) {
            currentUser = getSavedUserInfo();
        }
        return currentUser;
    }

    public void setCurrentUserInfo(QobuzGetUserInfoItem userInfo) {
        currentUser = userInfo;
    }

    public QobuzGetUserInfoItem getSavedUserInfo() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, QobuzGetUserInfoItem.class);
    }

    public void saveUserInfo(QobuzGetUserInfoItem userInfo) {
        prefs().edit().putString(KEY_USER, new Gson().toJson(userInfo)).apply();
    }

    public int getStreamingQuality() {
        return prefs().getInt(KEY_QUALITY, DEFAULT_QUALITY);
    }

    public void setStreamingQuality(int quality) {
        prefs().edit().putInt(KEY_QUALITY, quality).apply();
    }

    /**
     * The device logged out of Qobuz: the session (token and playlists) ends; the saved user stays
     * to fill the sign-in form.
     */
    public void clearQueue(MapResultCallback callback) {
        currentUser = null;
        QobuzGetUserInfoItem saved = getSavedUserInfo();
        if (saved != null) {
            saved.auth_token = "";
            saveUserInfo(saved);
        }
        if (callback != null) {
            callback.onSuccess(new HashMap());
        }
    }
}
