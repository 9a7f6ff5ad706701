package com.musicservice.spotify.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** One page of Spotify search results. */
public interface SpotifySearchListener {
    void onSuccess(LPPlayMusicList result);

    void onFailure(Exception e);
}
