package com.base.soundmachine;

import com.zentalia.lpmssoundmachine.bean.SoundMachineUserInfo;

/** The SoundMachine account the current device is logged in with, and that device's uuid. */
public class UserInfoStore {

    private static SoundMachineUserInfo userInfo;
    private static String deviceUuid;

    public static synchronized void save(SoundMachineUserInfo info, String uuid) {
        userInfo = info;
        deviceUuid = uuid;
    }

    /** The device logged out of SoundMachine: the account is forgotten. */
    public static synchronized void clear() {
        userInfo = null;
        deviceUuid = null;
    }

    public static synchronized SoundMachineUserInfo getUserInfo() {
        return userInfo;
    }

    public static synchronized String getDeviceUuid() {
        return deviceUuid;
    }
}
