package com.common.util.text;

/** Text helpers. */
public class StringUtil {
    /** value, or fallback when value is null. */
    public static String orDefault(String value, String fallback) {
        return value == null ? fallback : value;
    }
}
