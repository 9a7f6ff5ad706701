package com.galsaza.action.lpms.calmradio.api;

import com.musicsdk.base.callback.AmazonAuthListener;
import com.galsaza.action.account.calmradio.auth.CalmRadioLoader;
import com.galsaza.model.DeviceItem;

/**
 * Calm Radio as the side menu reaches it: the device's login check.
 */
public class CalmRadioApi {
    /** The name the device knows Calm Radio by. */
    public static final String SOURCE = "CalmRadio";

    /**
     * Whether the device is logged in to Calm Radio: onSuccess (its account kept, after the
     * licence check), onLoginRequired, or onError.
     */
    public static void checkLogin(DeviceItem device, boolean refresh, AmazonAuthListener callback) {
        CalmRadioLoader.login(device, refresh, callback);
    }
}
