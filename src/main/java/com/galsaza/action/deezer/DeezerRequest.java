/*
 * Fetches the account that WAApplication's current device reports for a given source, through
 * DeviceLoginCheck, and returns it as a DeezerUserInfoItem; one shared instance serves all
 * callers.
 */
package com.galsaza.action.deezer;

import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import org.json.JSONObject;

/**
 * Deezer requests to the current device.
 */
public class DeezerRequest {
    private static final DeezerRequest instance = new DeezerRequest();

    public static DeezerRequest getInstance() {
        return instance;
    }

    public interface UserInfoCallback {
        void onFailure(Throwable e);

        void onSuccess(DeezerUserInfoItem userInfo);
    }

    /** The device's account for the source, as the device reports it. */
    public void getUserInfo(String source, final UserInfoCallback callback) {
        // The device is read at call time, so the request follows whichever device is current.
        DeviceLoginCheck.getUserInfo(WAApplication.instance.currentDevice, source, false, new DeviceLoginCheck.UserInfoListener() {
            @Override
            public void onUserInfo(JSONObject info) {
                // The JSON is converted as received, and lookup failures are forwarded unchanged
                // to onFailure.
                callback.onSuccess(DeezerUserInfoItem.fromJson(info));
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }
}
