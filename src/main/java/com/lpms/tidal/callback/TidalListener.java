package com.lpms.tidal.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/** Receives loaded TIDAL lists (e.g. an artist's or album's tracks). */
public interface TidalListener {
    void onSuccess(List<LPPlayMusicList> list);

    void onError(Exception e);
}
