package com.galsaza.action.lpms.qobuz.api;

import com.musicsdk.base.callback.AmazonAuthListener;
import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;

/**
 * Qobuz as the side menu reaches it: the device's login check and the sign-in kind.
 */
public class QobuzApi {
    public static final String SOURCE = "Qobuz";
    /** Qobuz sign-in goes through Qobuz's web page instead of the app's own form. */
    private static boolean webLogin = false;

    /** Whether the device is logged in to Qobuz: onSuccess (token), onLoginRequired, or onError. */
    public static void checkLogin(DeviceItem device, AmazonAuthListener callback) {
        DeviceLoginCheck.check(device, SOURCE, false, callback);
    }

    public static boolean isWebLogin() {
        return webLogin;
    }
}
