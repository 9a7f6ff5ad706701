/*
 * Asks the device, through DeviceLoginCheck, for the account it holds under a source, and hands it
 * to a UserInfoCallback as an NIHeartRadioGetUserInfoItem; one shared instance serves every
 * caller.
 */
package com.galsaza.action.iheartradio;

import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import org.json.JSONObject;

/**
 * iHeartRadio requests to the device.
 */
public class IHeartRadioRequest {
    private static final IHeartRadioRequest instance = new IHeartRadioRequest();

    public static IHeartRadioRequest getInstance() {
        return instance;
    }

    public interface UserInfoCallback {
        void onFailure(Throwable e);

        void onSuccess(NIHeartRadioGetUserInfoItem userInfo);
    }

    /** The device's account for the source, as the device reports it. */
    public void getUserInfo(DeviceItem device, String source, final UserInfoCallback callback) {
        DeviceLoginCheck.getUserInfo(device, source, false, new DeviceLoginCheck.UserInfoListener() {
            @Override
            public void onUserInfo(JSONObject info) {
                // The whole JSON goes to fromJson and nothing here decides login;
                // IHeartRadioRequestAction later checks msg Auto_Define and a non-empty profileId.
                callback.onSuccess(NIHeartRadioGetUserInfoItem.fromJson(info));
            }

            @Override
            public void onFailure(Throwable error) {
                // Device errors pass through unchanged.
                callback.onFailure(error);
            }
        });
    }
}
