package com.galsaza.view.pagesmsccontent.dueros.login;

import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import org.json.JSONObject;

/**
 * The DuerOS voice service's sign-in, as the device holds it.
 */
public class DuerosLoginClient {

    public interface LoginCallback {
        void onFailure(int code, Exception e);

        void onSuccess(DuerosLoginInfo info);
    }

    /**
     * Asks the device whether it is signed in to the voice service (source): the info's msg is
     * "login" or "not login". A failed request gives onFailure with code -1.
     */
    public static void getLoginInfo(DeviceItem device, String source, final LoginCallback callback) {
        DeviceLoginCheck.getUserInfo(device, source, false, new DeviceLoginCheck.UserInfoListener() {
            @Override
            public void onUserInfo(JSONObject info) {
                DuerosLoginInfo loginInfo = new DuerosLoginInfo();
                loginInfo.msg = "Auto_Define".equals(info.optString("msg")) ? "login" : "not login";
                loginInfo.userName = info.optString("userName");
                callback.onSuccess(loginInfo);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(-1, error instanceof Exception ? (Exception) error : new Exception(error));
            }
        });
    }
}
