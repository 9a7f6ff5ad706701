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
}
