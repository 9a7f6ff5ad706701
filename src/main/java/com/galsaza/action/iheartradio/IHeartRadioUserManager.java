package com.galsaza.action.iheartradio;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import java.util.HashMap;
import java.util.Map;

/**
 * The iHeartRadio accounts of the devices, by device uuid.
 */
public class IHeartRadioUserManager {
    private static final IHeartRadioUserManager instance = new IHeartRadioUserManager();
    private final Map<String, NIHeartRadioGetUserInfoItem> users = new HashMap<>();

    public static IHeartRadioUserManager getInstance() {
        return instance;
    }

    public synchronized void saveUserInfo(NIHeartRadioGetUserInfoItem userInfo, String deviceUuid) {
        users.put(deviceUuid, userInfo);
    }

    /**
     * Forgets the account (the device logged out of iHeartRadio): of the device with deviceUuid,
     * or of every device when it is empty. done runs after, when given.
     */
    public synchronized void logout(Runnable done, String deviceUuid) {
        if (deviceUuid == null || deviceUuid.isEmpty()) {
            users.clear();
        } else {
            users.remove(deviceUuid);
        }
        if (done != null) {
            done.run();
        }
    }

    /** saveUserInfo, as the play screen calls it (by the playing item's account id). */
    public void saveUser(NIHeartRadioGetUserInfoItem userInfo, String accountId) {
        saveUserInfo(userInfo, accountId);
    }

    /** The account saved under that key; an empty (not logged in) one when none is. */
    public synchronized NIHeartRadioGetUserInfoItem getUser(String key) {
        NIHeartRadioGetUserInfoItem user = users.get(key);
        return user != null ? user : new NIHeartRadioGetUserInfoItem();
    }

    /** The account of the current device; an empty (not logged in) one when none is saved. */
    public NIHeartRadioGetUserInfoItem getLoginUser() {
        DeviceItem device = WAApplication.instance == null ? null : WAApplication.instance.currentDevice;
        return getUser(device == null ? null : device.uuid);
    }

    /** The account saved for the device; null before. */
    public synchronized NIHeartRadioGetUserInfoItem getUserInfo(String deviceUuid) {
        return users.get(deviceUuid);
    }
}
