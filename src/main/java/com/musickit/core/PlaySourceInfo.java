package com.musickit.core;

/**
 * What the last list opened through the navigator was: the tag of the page that opened it and
 * the title the play view shows for it.
 */
public class PlaySourceInfo {
    private static String fragTag = "";
    private static String title = "";

    public static void setFragTag(String tag) {
        fragTag = tag == null ? "" : tag;
    }

    public static String getFragTag() {
        return fragTag;
    }

    public static void setTitle(String text) {
        title = text == null ? "" : text;
    }

    public static String getTitle() {
        return title;
    }
}
