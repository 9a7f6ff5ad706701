package com.galsaza.action.lpms.soundmachine.api;

import com.common.kit.callback.ResultCallback;
import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;

/**
 * SoundMachine as the side menu reaches it: the device's login check.
 */
public class SoundMachineApi {
    /** The name the device knows SoundMachine by. */
    public static final String SOURCE = "SoundMachine";

    /** Whether the device is logged in to SoundMachine: onSuccess (token), onLoginRequired, or onError. */
    public static void checkLogin(DeviceItem device, boolean refresh, ResultCallback callback) {
        DeviceLoginCheck.check(device, SOURCE, refresh, callback);
    }
}
