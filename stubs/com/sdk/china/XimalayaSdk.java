package com.sdk.china;

import android.app.Activity;
import android.util.Log;

import com.galsaza.utils.callback.ResponseCallback;

/**
 * STAND-IN for the Ximalaya SDK, which no registry serves: init answers onFailure (there is no
 * Ximalaya here); open and handleActivityResult only log that they were asked for.
 */
public class XimalayaSdk {
    private static final XimalayaSdk instance = new XimalayaSdk();

    public static XimalayaSdk getInstance() {
        return instance;
    }

    public void init(Activity activity, ResponseCallback callback) {
        callback.onFailure(new Exception("stand-in: no Ximalaya SDK here"));
    }

    public void open(Activity activity) {
        Log.i("XimalayaSdk", "stand-in: open asked for, no Ximalaya SDK here");
    }

    /** An activity result handed to the SDK (as JSON: requestCode, resultCode): only logged. */
    public void handleActivityResult(String result) {
        Log.i("XimalayaSdk", "stand-in: activity result " + result);
    }
}
