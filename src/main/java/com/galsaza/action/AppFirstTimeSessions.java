package com.galsaza.action;

import android.content.Context;
import android.content.SharedPreferences;

import config.AppConfig;

/**
 * Things the app shows only until the user has seen them once, kept across runs.
 */
public class AppFirstTimeSessions {

    private static final String PREFS = "app_first_time_sessions";
    private static final String BIT_PERFECT = "bit_perfect_seen";

    private static SharedPreferences prefs() {
        return AppConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The SPDIF (bit-perfect) settings page has been opened once. */
    public static boolean getBitPerfect() {
        return prefs().getBoolean(BIT_PERFECT, false);
    }

    public static void saveBitPerfect(boolean seen) {
        prefs().edit().putBoolean(BIT_PERFECT, seen).apply();
    }
}
