package com.common.spotify.session;

import android.content.Context;
import config.AppConfig;

/**
 * The Spotify sign-in of the app user.
 */
public class SpotifySession {
    private static final String PREFS = "spotify_session";
    private static SpotifySession current;

    public final String accessToken;

    public SpotifySession(String accessToken) {
        this.accessToken = accessToken;
    }

    /** The signed-in session; null when no one is signed in to Spotify. */
    public static SpotifySession getCurrent() {
        return current;
    }

    /** Takes the session of a sign-in and keeps it for the next start. */
    public static void setCurrent(SpotifySession session) {
        current = session;
        if (AppConfig.context != null) {
            AppConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("access_token", session == null ? null : session.accessToken).apply();
        }
    }

    /** Takes up the session kept by the last sign-in. */
    public static void restore() {
        if (AppConfig.context == null) {
            return;
        }
        String token = AppConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("access_token", null);
        current = token == null ? null : new SpotifySession(token);
    }
}
