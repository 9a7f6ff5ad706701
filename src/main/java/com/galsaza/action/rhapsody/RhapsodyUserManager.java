package com.galsaza.action.rhapsody;

import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import java.util.HashMap;
import java.util.Map;

/**
 * The Napster (Rhapsody) and Aldi Life Musik accounts of the devices.
 */
public class RhapsodyUserManager {
    private static final RhapsodyUserManager instance = new RhapsodyUserManager();
    private final Map<String, RhapsodyGetUserInfoItem> users = new HashMap<>();

    public static RhapsodyUserManager getInstance() {
        return instance;
    }

    /** type: "Rhapsody" or "AldiLife". */
    public synchronized void saveUserInfo(RhapsodyGetUserInfoItem userInfo, String deviceUuid, String type) {
        // an empty uuid (ServiceLoginHelper's logins) is the current device, which they log in
        if ((deviceUuid == null || deviceUuid.isEmpty()) && WAApplication.instance != null
                && WAApplication.instance.currentDevice != null) {
            deviceUuid = WAApplication.instance.currentDevice.uuid;
        }
        users.put(deviceUuid + "/" + type, userInfo);
    }

    /**
     * Forgets the service's account (the device logged out): of the device with deviceUuid, or of
     * every device when it is empty. done runs after, when given.
     */
    public synchronized void logout(Runnable done, String deviceUuid, String type) {
        if (deviceUuid == null || deviceUuid.isEmpty()) {
            users.keySet().removeIf(key -> key.endsWith("/" + type));
        } else {
            users.remove(deviceUuid + "/" + type);
        }
        if (done != null) {
            done.run();
        }
    }

    /** The account saved for the device and service; null before. */
    public synchronized RhapsodyGetUserInfoItem getUserInfo(String deviceUuid, String type) {
        return users.get(deviceUuid + "/" + type);
    }
}
