package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.HashMap;
import java.util.Map;

/** One page of the user's TIDAL favourites, per item type (1 playlists, 2 albums, 3 artists, 5 tracks). */
public class TidalFavoriteResult {
    private final Map<Integer, LPPlayMusicList> results = new HashMap<>();

    public void setResultByType(int type, LPPlayMusicList list) {
        results.put(type, list);
    }

    public LPPlayMusicList getResultByType(int type) {
        return results.get(type);
    }
}
