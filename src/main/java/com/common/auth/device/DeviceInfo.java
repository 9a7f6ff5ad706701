package com.common.auth.device;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

/** The device a web sign-in is made for: the current device. */
public class DeviceInfo {
    /** The current device's uuid, or null with no device. */
    public static String getDeviceId() {
        DeviceItem device = WAApplication.instance == null ? null : WAApplication.instance.currentDevice;
        return device == null ? null : device.uuid;
    }
}
