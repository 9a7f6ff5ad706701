package com.tunein.auth;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.j.k.f.JsonUtils;
import com.j.k.f.LogUtil;
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo;
import com.zentalia.tunein.TuneInManager;

import java.util.UUID;

import config.AppConfig;

/**
 * The signed-in TuneIn user, kept in TuneIn's preferences with the tokens encrypted for the
 * device (its serial) as saveUserInfo is given them; getUserInfo hands them out decrypted (and
 * keeps that copy until the user info changes).
 */
public class TuneInAuth {
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_STATE = "state";
    private static LPTuneInUserInfo cache;

    /** This install's id for TuneIn's sign-in (made once, then kept). */
    public static synchronized String getState() {
        SharedPreferences preferences = TuneInManager.getInstance().getPreferences();
        if (preferences == null) {
            return "";
        }
        String state = preferences.getString(KEY_STATE, null);
        if (TextUtils.isEmpty(state)) {
            state = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_STATE, state).apply();
        }
        return state;
    }

    /** Saves the user, its tokens encrypted with the serial (see TuneInActions.saveUserInfo). */
    public static synchronized void saveUserInfo(LPTuneInUserInfo userInfo) {
        cache = null;
        SharedPreferences preferences = TuneInManager.getInstance().getPreferences();
        if (preferences != null) {
            preferences.edit().putString(KEY_USER_INFO, JsonUtils.toJson(userInfo)).apply();
        }
    }

    /** The signed-in user with its tokens in the clear, or null when no one is signed in. */
    public static synchronized LPTuneInUserInfo getUserInfo() {
        if (cache != null) {
            return cache;
        }
        SharedPreferences preferences = TuneInManager.getInstance().getPreferences();
        String json = preferences == null ? null : preferences.getString(KEY_USER_INFO, null);
        LPTuneInUserInfo userInfo = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, LPTuneInUserInfo.class);
        if (userInfo == null || userInfo.getAuth() == null) {
            return null;
        }
        String serial = TuneInManager.getInstance().getSerial();
        LPTuneInUserInfo.AuthBean auth = userInfo.getAuth();
        auth.setAccess_token(LogUtil.decrypt(serial, auth.getAccess_token(), AppConfig.secretKey));
        auth.setRefresh_token(LogUtil.decrypt(serial, auth.getRefresh_token(), AppConfig.secretKey));
        cache = userInfo;
        return cache;
    }

    /** The signed-in user's access token, or null. */
    public static String getAccessToken() {
        LPTuneInUserInfo userInfo = getUserInfo();
        return userInfo == null || userInfo.getAuth() == null ? null : userInfo.getAuth().getAccess_token();
    }

    /** Forgets the signed-in user and its tokens. */
    public static synchronized void clearTokenCache() {
        cache = null;
        SharedPreferences preferences = TuneInManager.getInstance().getPreferences();
        if (preferences != null) {
            preferences.edit().remove(KEY_USER_INFO).apply();
        }
    }
}
