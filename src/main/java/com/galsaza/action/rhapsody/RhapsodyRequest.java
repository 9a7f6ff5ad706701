package com.galsaza.action.rhapsody;

import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import org.json.JSONObject;

/**
 * Napster (Rhapsody) and Aldi Life Musik requests to the device.
 */
public class RhapsodyRequest {
    private static final RhapsodyRequest instance = new RhapsodyRequest();

    public static RhapsodyRequest getInstance() {
        return instance;
    }

    public interface UserInfoCallback {
        void onFailure(Throwable e);

        void onSuccess(RhapsodyGetUserInfoItem userInfo);
    }

    /** The device's account for the source, as the device reports it. */
    public void getUserInfo(String uuid, String source, final UserInfoCallback callback) {
        DeviceLoginCheck.getUserInfo(deviceOf(uuid), source, false, new DeviceLoginCheck.UserInfoListener() {
            @Override
            public void onUserInfo(JSONObject info) {
                callback.onSuccess(RhapsodyGetUserInfoItem.fromJson(info));
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    private static DeviceItem deviceOf(String uuid) {
        DeviceService service = DeviceServiceManager.getInstance().getService(uuid);
        return service == null ? null : service.getDevice();
    }
}
