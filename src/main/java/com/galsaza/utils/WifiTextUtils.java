package com.galsaza.utils;

/** Wi-Fi names as the app shows and reports them. */
public class WifiTextUtils {
    /** The SSID without the quotes Android puts around it; "" for none or "<unknown ssid>". */
    public static String formatSsid(String ssid) {
        if (ssid == null || ssid.equals("<unknown ssid>")) {
            return "";
        }
        String s = ssid.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    /** Whether the text is null or empty. */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
