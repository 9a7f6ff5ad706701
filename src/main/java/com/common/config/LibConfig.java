package com.common.config;

/**
 * Settings of the music-service pages.
 */
public class LibConfig {
    /** The service pages lay out for a tablet. */
    public static boolean isTablet = false;
    /** The tag of the service pages' log lines. */
    public static String logTag = "Omnia";
}
