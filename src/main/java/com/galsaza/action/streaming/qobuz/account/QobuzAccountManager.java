package com.galsaza.action.streaming.qobuz.account;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

/**
 * What the Qobuz pages may offer for the account on the current device.
 */
public class QobuzAccountManager {

    /** Play next puts a track into the device's queue: there must be a current device. */
    public static boolean isPlayNextSupported() {
        DeviceItem device = WAApplication.instance.currentDevice;
        return device != null && device.devInfoExt != null;
    }
}
