package com.galsaza.action.token;

import android.os.Build;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

/**
 * What the vTuner token is made for: the partner's id and key (settings, system properties
 * omnia.vtuner.partnerId / omnia.vtuner.partnerKey; none built in), the phone's model and the
 * current device's firmware.
 */
public class TokenParams {

    public static String getPartnerId() {
        return System.getProperty("omnia.vtuner.partnerId", "");
    }

    public static String getPartnerKey() {
        return System.getProperty("omnia.vtuner.partnerKey", "");
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getFirmwareVersion() {
        DeviceItem device = WAApplication.instance.currentDevice;
        return device == null || device.devStatus == null ? "" : device.devStatus.firmware;
    }
}
