package com.galsaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import config.AppConfig;

/**
 * What the app keeps per device across runs, by the device's uuid: the access token the device
 * handed out for its access PIN.
 */
public class DeviceStore {

    private static final String PREFS = "device_store";
    private static final String TOKEN = "token_";

    private static SharedPreferences prefs() {
        return AppConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveToken(String uuid, String token) {
        prefs().edit().putString(TOKEN + uuid, token).apply();
    }

    /** The saved token of the device, "" when there is none. */
    public static String getToken(String uuid) {
        return prefs().getString(TOKEN + uuid, "");
    }
}
