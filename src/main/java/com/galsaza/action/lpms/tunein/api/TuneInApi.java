package com.galsaza.action.lpms.tunein.api;

import com.common.kit.callback.ResultCallback;
import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;
import com.zentalia.tunein.TuneInManager;

/**
 * TuneIn as the side menu reaches it: the device's login check.
 */
public class TuneInApi {
    /** The name the device knows TuneIn by. */
    public static final String SOURCE = "newTuneIn";

    /** Whether the device is logged in to TuneIn: onSuccess (token), onLoginRequired, or onError. */
    public static void checkLogin(DeviceItem device, ResultCallback callback) {
        // TuneIn knows the device by its serial, the uuid its tokens are kept encrypted with
        if (device != null) TuneInManager.getInstance().setSerial(device.uuid);
        DeviceLoginCheck.check(device, SOURCE, false, callback);
    }
}
