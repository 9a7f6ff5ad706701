package com.galsaza.action.lpms.calmradio.api;

import com.common.kit.callback.ResultCallback;
import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;

/**
 * Calm Radio as the side menu reaches it: the device's login check.
 */
public class CalmRadioApi {
    /** The name the device knows Calm Radio by. */
    public static final String SOURCE = "CalmRadio";

    /** Whether the device is logged in to Calm Radio: onSuccess (token), onLoginRequired, or onError. */
    public static void checkLogin(DeviceItem device, boolean refresh, ResultCallback callback) {
        DeviceLoginCheck.check(device, SOURCE, refresh, callback);
    }
}
