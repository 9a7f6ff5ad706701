package com.galsaza.action.lpms.spotify.api;

import com.common.spotify.session.SpotifySession;

/**
 * Spotify as the side menu opens it.
 */
public class SpotifyApi {
    /** Takes up the Spotify session saved by an earlier sign-in, if there is none yet. */
    public static void init() {
        if (SpotifySession.getCurrent() == null) {
            SpotifySession.restore();
        }
    }
}
