package com.galsaza.model.newiheartradio;

import org.json.JSONObject;

/** An iHeartRadio sign-in that opened a session on the device: the session's id. */
public class IHeartSessionResult extends IHeartLoginResult {
    public String sessionId = "";

    /** From the device's login answer ("Result"): its session, which the device names by its token when it has no sessionId. */
    public static IHeartSessionResult fromJson(JSONObject json) {
        IHeartSessionResult result = new IHeartSessionResult();
        result.sessionId = json.optString("sessionId", json.optString("token"));
        return result;
    }
}
