/*
 * Handles Napster sign-in and account lookups for a device. login finds the device's DlnaHelper by
 * uuid and turns the helper's map answer into a RhapsodyLoginBaseItem. getUserInfo resolves the
 * uuid to a DeviceItem through DeviceServiceManager and parses the JSON that DeviceLoginCheck
 * reports. Both methods answer only through the callback they are given, and their failures reach
 * onError or onFailure.
 */
package com.galsaza.action.rhapsody;

import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.RhapsodyLoginBaseItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.DlnaServiceProviderPool;
import com.galsaza.service.callback.MapResultCallback;
import org.json.JSONObject;

import java.util.Map;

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

    /** The answer of a sign-in on the device (the callers' RhapsodyService). */
    public interface RhapsodyCallback {
        /**
         * Inside this class the name RhapsodyCallback means this nested interface, not the
         * package's abstract RhapsodyCallback class, so login's callers implement this one.
         */
        void onError(Throwable e);

        void onSuccess(RhapsodyLoginBaseItem item);
    }

    /** UserInfoCallback under the name the sign-in's callers use: onError for onFailure. */
    public interface RhapsodyUserInfoCallback extends UserInfoCallback {
        void onError(Throwable e);

        /**
         * This default lets an implementer write only onError and onSuccess, because any failure
         * delivered through UserInfoCallback.onFailure ends in onError.
         */
        @Override
        default void onFailure(Throwable e) {
            onError(e);
        }
    }

    /** Logs the device (by uuid) in to the source with the user's name and password. */
    public void login(String uuid, String source, String userName, String password, String extra,
                      final RhapsodyCallback callback) {
        DlnaHelper helper = DlnaServiceProviderPool.getInstance().getDlnaHelper(uuid);
        // When the pool has no helper for the uuid, the error is reported at once on the caller's
        // thread and no request is sent.
        if (helper == null) {
            callback.onError(new Exception("no device"));
            return;
        }
        helper.loginWithCredentials(source, userName, password, extra, new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                RhapsodyLoginBaseItem item = new RhapsodyLoginBaseItem();
                // The ternary has type Object, so String.valueOf gives the text "null" both for a
                // null map and for a map without "Result". Any other value becomes its string
                // form.
                item.result = String.valueOf(map == null ? null : map.get("Result"));
                callback.onSuccess(item);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /** The device's account for the source, as the device reports it. */
    public void getUserInfo(String uuid, String source, final UserInfoCallback callback) {
        // deviceOf gives null for a uuid with no service, and that null is passed to
        // DeviceLoginCheck as it is.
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
