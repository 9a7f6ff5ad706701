package com.galsaza.action.lpms.soundcloud.api;

import com.common.kit.callback.ResultCallback;
import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;

/**
 * SoundCloud as the side menu reaches it: the device's login check.
 */
public class SoundCloudApi {
    /** The name the device knows SoundCloud by. */
    public static final String SOURCE = "SoundCloud";

    /** Whether the device is logged in to SoundCloud: onSuccess (token), onLoginRequired, or onError. */
    public static void checkLogin(DeviceItem device, boolean refresh, ResultCallback callback) {
        DeviceLoginCheck.check(device, SOURCE, refresh, callback);
    }
}
