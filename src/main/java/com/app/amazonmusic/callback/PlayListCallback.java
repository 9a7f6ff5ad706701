package com.app.amazonmusic.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** The list to play, its track URLs refreshed by fastPlay (one class for its several packages). */
public interface PlayListCallback {
    void onResult(LPPlayMusicList musicList);
}
