package com.galsaza.action.douban;

/**
 * The Douban FM user the app knows as signed in.
 */
public class DoubanSession {
    private static String userName;

    /** The signed-in Douban user; null when no one is signed in. */
    public static synchronized String getUserName() {
        return userName;
    }

    static synchronized void set(String name) {
        userName = name;
    }

    public static synchronized void clear() {
        userName = null;
    }
}
