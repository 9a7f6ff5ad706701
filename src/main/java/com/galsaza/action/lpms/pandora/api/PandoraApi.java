package com.galsaza.action.lpms.pandora.api;

import com.musicsdk.base.callback.AmazonAuthListener;
import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;

/**
 * Pandora as the side menu reaches it: the device's login check.
 */
public class PandoraApi {
    /** The name the device knows Pandora by. */
    public static final String SOURCE = "Pandora";

    /** Whether the device is logged in to Pandora: onSuccess (token), onLoginRequired, or onError. */
    public static void checkLogin(DeviceItem device, AmazonAuthListener callback) {
        DeviceLoginCheck.check(device, SOURCE, false, callback);
    }
}
