package com.j.k.f;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the music-service modules keep on the phone (tokens, user info, expiry), in one
 * preferences file; objects are kept as their JSON.
 */
public class PreferenceStore {
    private static final String FILE = "lpms_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putObject(Context context, String key, Object value) {
        prefs(context).edit().putString(key, JsonUtils.toJson(value)).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    // A module's own preferences file (a SharedPreferences it opened), e.g. Calm Radio's. Null
    // preferences (the module not initialised yet) read as unset and write nothing.

    public static String getString(SharedPreferences prefs, String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    /** false when unset. */
    public static boolean getBoolean(SharedPreferences prefs, String key) {
        return prefs != null && prefs.getBoolean(key, false);
    }

    /** -1 when unset. */
    public static int getInt(SharedPreferences prefs, String key) {
        return prefs == null ? -1 : prefs.getInt(key, -1);
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        if (prefs != null) prefs.edit().putBoolean(key, value).apply();
    }

    public static void putInt(SharedPreferences prefs, String key, int value) {
        if (prefs != null) prefs.edit().putInt(key, value).apply();
    }

    public static void putObject(SharedPreferences prefs, String key, Object value) {
        putString(prefs, key, JsonUtils.toJson(value));
    }

    public static void remove(SharedPreferences prefs, String key) {
        if (prefs != null) prefs.edit().remove(key).apply();
    }
}
