package com.galsaza.model.deezer;

import org.json.JSONObject;

/**
 * The device's Deezer account.
 */
public class DeezerUserInfoItem {
    /** "Auto_Define" when logged in; "not login" or "action timeout" when not. */
    public String msg = "";
    public String userId = "";
    public String userName = "";
    public String token = "";

    /** From the user info the device reports (GetUserInfo's "Result"). */
    public static DeezerUserInfoItem fromJson(JSONObject json) {
        DeezerUserInfoItem item = new DeezerUserInfoItem();
        item.msg = json.optString("msg");
        item.userId = json.optString("userId");
        item.userName = json.optString("userName");
        item.token = json.optString("token");
        return item;
    }
}
