package com.galsaza.action.lpms.deezer.api;

import com.common.kit.callback.ResultCallback;
import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;

/**
 * Deezer as the side menu reaches it: the device's login check.
 */
public class DeezerApi {
    /** The name the device knows Deezer by. */
    public static final String SOURCE = "Deezer2";

    /** Whether the device is logged in to Deezer: onSuccess (token), onLoginRequired, or onError. */
    public static void checkLogin(DeviceItem device, ResultCallback callback) {
        DeviceLoginCheck.check(device, SOURCE, false, callback);
    }
}
