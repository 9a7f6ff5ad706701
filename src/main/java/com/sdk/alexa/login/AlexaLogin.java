package com.sdk.alexa.login;

import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.voice.alexa.auth.AlexaLoginListener;
import org.json.JSONObject;

/**
 * The device's Amazon Alexa sign-in.
 */
public class AlexaLogin {
    public static final String SOURCE = "Alexa";

    /**
     * Asks the device for its Alexa sign-in: signed in gives onReady, "logout" gives onLogout,
     * not signed in gives onSuccess with the profile to sign in with; a failed request onError.
     */
    public static void checkLogin(DeviceItem device, final AlexaLoginListener listener) {
        DeviceLoginCheck.getUserInfo(device, SOURCE, false, new DeviceLoginCheck.UserInfoListener() {
            @Override
            public void onUserInfo(JSONObject info) {
                String msg = info.optString("msg");
                if ("Auto_Define".equals(msg)) {
                    listener.onReady();
                } else if ("logout".equals(msg)) {
                    listener.onLogout();
                } else {
                    AlexaProfileInfo profile = new AlexaProfileInfo();
                    profile.msg = msg;
                    profile.userName = info.optString("userName");
                    profile.userId = info.optString("userId");
                    listener.onSuccess(profile);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                listener.onError(error instanceof Exception ? (Exception) error : new Exception(error));
            }
        });
    }
}
