package com.lpms.tidal.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** Receives one page of TIDAL search results. */
public interface TidalSearchListener {
    void onSuccess(LPPlayMusicList result);

    void onFailure(Exception e);
}
