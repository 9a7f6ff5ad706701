package com.galsaza.action.lpms;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.DlnaServiceProviderPool;
import com.galsaza.service.callback.MapResultCallback;
import com.musicsdk.base.callback.AmazonAuthListener;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login check of a music service: the device is asked whether it is logged in to the source.
 */
public class DeviceLoginCheck {

    /**
     * Asks the device for the source's user info: "Auto_Define" (logged in) gives onSuccess with
     * the token, "not login" or "action timeout" gives onLoginRequired, anything else or a failed
     * request gives onError. refresh renews the device's token first.
     */
    public static void check(DeviceItem device, final String source, boolean refresh, final AmazonAuthListener callback) {
        getUserInfo(device, source, refresh, new UserInfoListener() {
            @Override
            public void onUserInfo(JSONObject info) {
                String msg = info.optString("msg");
                if ("Auto_Define".equals(msg)) {
                    callback.onSuccess(info.optString("token"));
                } else if ("not login".equals(msg) || "action timeout".equals(msg)) {
                    callback.onLoginRequired("");
                } else {
                    callback.onError(new IllegalStateException(source + " user info: " + msg));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onError(error instanceof Exception ? (Exception) error : new Exception(error));
            }
        });
    }

    /** The source's user info as the device holds it (the "Result" of GetUserInfo, as JSON). */
    public static void getUserInfo(DeviceItem device, String source, boolean refresh, final UserInfoListener listener) {
        DlnaHelper helper = device == null ? null
                : DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid);
        if (helper == null) {
            listener.onFailure(new IllegalStateException("no device connected"));
            return;
        }
        helper.getUserInfo(source, refresh, new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                Object result = map == null ? null : map.get("Result");
                try {
                    listener.onUserInfo(new JSONObject(String.valueOf(result)));
                } catch (JSONException e) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                listener.onFailure(error);
            }
        });
    }

    public interface UserInfoListener {
        void onUserInfo(JSONObject info);

        void onFailure(Throwable error);
    }
}
