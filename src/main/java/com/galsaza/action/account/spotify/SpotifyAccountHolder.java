package com.galsaza.action.account.spotify;

/** The Spotify user the device is logged in with, as its status events report it. */
public class SpotifyAccountHolder {

    private static String userId;

    public static synchronized void updateUserId(String id) {
        userId = id;
    }

    public static synchronized String getUserId() {
        return userId;
    }
}
