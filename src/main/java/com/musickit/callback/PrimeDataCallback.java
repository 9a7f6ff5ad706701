package com.musickit.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Receives the Amazon Music (Prime) data that the navigator's fetchPrimeData loads: the user's
 * library list of the type asked for (null when it could not be loaded).
 */
public interface PrimeDataCallback {
    void onResult(LPPlayMusicList musicList);
}
