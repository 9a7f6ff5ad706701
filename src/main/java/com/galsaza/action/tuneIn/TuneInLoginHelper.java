package com.galsaza.action.tuneIn;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpRequestUtils;

/**
 * Asks the device for the TuneIn account it holds (user name and tokens, as JSON).
 */
public class TuneInLoginHelper {

    public static void requestToken(DeviceItem device, HttpCallback callback) {
        if (device == null) {
            callback.onFailure(new Exception("no device"));
            return;
        }
        HttpRequestUtils.getRequestUtils(device).sendRequest(HttpRequestUtils.baseUrl(device) + "getTuneinToken", callback);
    }
}
