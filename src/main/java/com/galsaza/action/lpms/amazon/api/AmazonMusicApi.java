package com.galsaza.action.lpms.amazon.api;

import com.musicsdk.base.callback.AmazonAuthListener;
import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;

/**
 * Amazon Music as the side menu reaches it: the device's login check.
 */
public class AmazonMusicApi {
    /** The name the device knows Amazon Music by. */
    public static final String SOURCE = "Prime";

    /** Whether the device is logged in to Amazon Music: onSuccess (token), onLoginRequired, or onError. */
    public static void checkLogin(DeviceItem device, AmazonAuthListener callback) {
        DeviceLoginCheck.check(device, SOURCE, false, callback);
    }
}
