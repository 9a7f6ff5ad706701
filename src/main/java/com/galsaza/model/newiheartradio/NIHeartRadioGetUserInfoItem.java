package com.galsaza.model.newiheartradio;

import org.json.JSONObject;

/**
 * The device's iHeartRadio account.
 */
public class NIHeartRadioGetUserInfoItem {
    /** "Auto_Define" when logged in; "not login" or "action timeout" when not. */
    public String msg = "";
    public String userId = "";
    public String userName = "";
    public String token = "";
    /** The account name and the session the device's status events report. */
    public String name = "";
    public String sessionId = "";
    /** The iHeartRadio profile the account's favourites are kept under, and its custom radio setting. */
    public String profileId = "";
    public String customRadio = "";

    /** From the user info the device reports (GetUserInfo's "Result"). */
    public static NIHeartRadioGetUserInfoItem fromJson(JSONObject json) {
        NIHeartRadioGetUserInfoItem item = new NIHeartRadioGetUserInfoItem();
        item.msg = json.optString("msg");
        item.userId = json.optString("userId");
        item.userName = json.optString("userName");
        item.token = json.optString("token");
        item.name = json.optString("name", item.userName);
        item.sessionId = json.optString("sessionId");
        item.profileId = json.optString("profileId", item.userId);
        item.customRadio = json.optString("customRadio");
        return item;
    }
}
