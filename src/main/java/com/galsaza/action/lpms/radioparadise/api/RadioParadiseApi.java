package com.galsaza.action.lpms.radioparadise.api;

import com.galsaza.model.DeviceItem;

/**
 * Radio Paradise as the side menu opens it.
 */
public class RadioParadiseApi {
    /** Whether the Radio Paradise index loads at once: only with a device to play on. */
    public static boolean getDeviceParams(DeviceItem device) {
        return device != null;
    }
}
