package com.galsaza.action.account.qobuz;

import android.text.TextUtils;

import com.galsaza.model.qobuz.QobuzGetUserInfoItem;

import org.json.JSONObject;

/**
 * Reads the Qobuz user a device reports (its user-info JSON, as in its account events).
 */
public class QobuzUserInfoLoader {

    /**
     * The user the device with this uuid is logged in with: id and token; null when it reports no
     * login or the text is not its user info.
     */
    public static QobuzGetUserInfoItem parseUserInfo(String uuid, String info) {
        if (TextUtils.isEmpty(info)) return null;
        try {
            JSONObject json = new JSONObject(info);
            JSONObject user = json.optJSONObject("user");
            String id = user != null ? user.optString("id") : json.optString("user_id", json.optString("id"));
            if (TextUtils.isEmpty(id)) return null;
            QobuzGetUserInfoItem item = new QobuzGetUserInfoItem();
            item.id = id;
            item.auth_token = json.optString("user_auth_token", json.optString("token"));
            item.username = user != null ? user.optString("login") : json.optString("username");
            item.guid = uuid;
            return item;
        } catch (Exception e) {
            return null;
        }
    }
}
