package com.app.amazonmusic.callback;

import com.zentalia.linkplayamazonmusicsdk.model.AmazonMusicGenreSearchResult;

/** The sections of an Amazon Music search (albums, stations, artists, playlists, songs). */
public interface AmazonGenreListener {
    void onResult(AmazonMusicGenreSearchResult result);

    void onError(Exception e);
}
