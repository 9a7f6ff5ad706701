package com.j.m.d;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * What the Calm Radio requests say about the app: its name and version, as their User-Agent.
 * Set once by CalmRadioManager.init.
 */
public class CalmRadioSettings {
    private static final CalmRadioSettings INSTANCE = new CalmRadioSettings();

    private String userAgent = "Omnia";

    public static CalmRadioSettings getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            userAgent = "Omnia/" + info.versionName;
        } catch (Exception e) {
            userAgent = "Omnia";
        }
    }

    public String getUserAgent() {
        return userAgent;
    }
}
