package com.app.amazonmusic.data;

/**
 * The Amazon Music API's addresses (also imported as com.app.amazon.net.AmazonUrls and
 * com.musickit.amazon.api.AmazonUrls: point those callers here).
 */
public class AmazonUrls {
    /** The API's base address; a browse node's path is appended to it. */
    public static String getBaseUrl() {
        return "https://music-api.amazon.com/";
    }
}
