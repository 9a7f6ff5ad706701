package com.galsaza.model.deezer;

import org.json.JSONObject;

/**
 * The device's Deezer account.
 */
public class DeezerUserInfoItem {
    /** "Auto_Define" when logged in; "not login" or "action timeout" when not. */
    public String msg = "";
    public String userId = "";
    public String user_name = "";
    public String access_token = "";
    /** The account's list address that Deezer's browse paths are relative to. */
    public String list_url = "";

    /** From the user info the device reports (GetUserInfo's "Result"). */
    public static DeezerUserInfoItem fromJson(JSONObject json) {
        DeezerUserInfoItem item = new DeezerUserInfoItem();
        item.msg = json.optString("msg");
        item.userId = json.optString("userId");
        item.user_name = json.optString("user_name", json.optString("userName"));
        item.access_token = json.optString("access_token", json.optString("token"));
        item.list_url = json.optString("list_url");
        return item;
    }
}
