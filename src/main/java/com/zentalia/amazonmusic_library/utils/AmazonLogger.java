package com.zentalia.amazonmusic_library.utils;

import com.j.k.f.LogUtil;

/** Amazon Music's log of account events (the device's Prime login status). */
public class AmazonLogger {
    private static final AmazonLogger instance = new AmazonLogger();

    public static AmazonLogger getInstance() {
        return instance;
    }

    public void log(String message) {
        LogUtil.log("AmazonMusic", message);
    }
}
