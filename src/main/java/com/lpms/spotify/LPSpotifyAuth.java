package com.lpms.spotify;

import com.common.spotify.session.SpotifySession;

/** Spotify's sign-out on the app's side: the Spotify session is dropped. */
public class LPSpotifyAuth {

    public static void logout() {
        SpotifySession.setCurrent(null);
    }
}
