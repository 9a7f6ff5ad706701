package com.galsaza.action.tidal;

import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;
import com.musicsdk.base.callback.AmazonAuthListener;

/**
 * TIDAL: the device's login check and its TIDAL version.
 */
public class TidalApi {
    public static final String SOURCE = "Tidal";

    /** Whether the device is logged in to TIDAL: onSuccess (token), onLoginRequired, or onError. */
    public static void checkLogin(DeviceItem device, AmazonAuthListener callback) {
        DeviceLoginCheck.check(device, SOURCE, false, callback);
    }

    /**
     * Whether the device plays the new TIDAL: its ServicesCapability names TIDAL's version;
     * fallback when the device does not say.
     */
    public static boolean isNewTidalSupported(DeviceItem device, boolean fallback) {
        if (device == null || device.getServicesCapability() == null) {
            return fallback;
        }
        String version = device.getServicesCapability().getStreamServiceVersion(SOURCE);
        return version == null ? fallback : !version.isEmpty();
    }
}
