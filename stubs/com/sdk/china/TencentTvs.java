package com.sdk.china;

import android.app.Activity;
import android.util.Log;

/**
 * STAND-IN for the Tencent TVS (voice assistant) SDK, which no registry serves: login only logs
 * that it was asked for; there is no Tencent account here.
 */
public class TencentTvs {
    private static final TencentTvs instance = new TencentTvs();

    public static TencentTvs getInstance() {
        return instance;
    }

    /** The SDK's answers to a login; none arrive from this stand-in. */
    public interface LoginCallback {
    }

    public void login(Activity activity, LoginCallback callback) {
        Log.i("TencentTvs", "stand-in: login asked for, no Tencent TVS here");
    }
}
