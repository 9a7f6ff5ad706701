package com.galsaza.action.source.qobuz.api;

import android.net.Uri;
import android.text.TextUtils;

import com.galsaza.model.DeviceItem;

/**
 * The URL a device loads a Qobuz list from (a play list's or an alarm's search URL).
 */
public class QobuzUrlHelper {
    /** The app's id at Qobuz, as QobuzRequestAction sends it. */
    private static final String APP_ID = "950096963";

    /**
     * The list's Qobuz API URL with the app's id (the device signs the request with its own
     * Qobuz login); unchanged when it is empty, has it already or there is no device.
     */
    public static String buildSearchUrl(DeviceItem device, String searchUrl) {
        if (device == null || TextUtils.isEmpty(searchUrl) || searchUrl.contains("app_id=")) {
            return searchUrl;
        }
        return Uri.parse(searchUrl).buildUpon().appendQueryParameter("app_id", APP_ID).build().toString();
    }
}
