package com.galsaza.model.rhapsody;

import org.json.JSONObject;

/**
 * The device's Napster (Rhapsody) or Aldi Life Musik account.
 */
public class RhapsodyGetUserInfoItem {
    /** "Auto_Define" when logged in; "not login" or "action timeout" when not. */
    public String msg = "";
    public String userId = "";
    public String userName = "";
    public String token = "";

    /** From the user info the device reports (GetUserInfo's "Result"). */
    public static RhapsodyGetUserInfoItem fromJson(JSONObject json) {
        RhapsodyGetUserInfoItem item = new RhapsodyGetUserInfoItem();
        item.msg = json.optString("msg");
        item.userId = json.optString("userId");
        item.userName = json.optString("userName");
        item.token = json.optString("token");
        return item;
    }
}
