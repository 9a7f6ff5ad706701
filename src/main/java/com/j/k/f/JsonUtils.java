package com.j.k.f;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON to objects and back, on Gson. Text that is not valid JSON for the asked type gives null.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.error("JsonUtils", "fromJson " + type.getName() + ": " + e);
            return null;
        }
    }

    /** Parses a generic type such as a list: parseList(json, new TypeToken<List<X>>() {}). */
    public static <T> T parseList(String json, TypeToken<T> type) {
        try {
            return GSON.fromJson(json, type.getType());
        } catch (RuntimeException e) {
            LogUtil.error("JsonUtils", "parseList " + type + ": " + e);
            return null;
        }
    }
}
