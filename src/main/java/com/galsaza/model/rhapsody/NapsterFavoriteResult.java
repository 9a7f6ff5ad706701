package com.galsaza.model.rhapsody;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's Napster favourites, one play list per favourite type (1 playlists, 2 albums,
 * 3 artists, 4 stations, 5 tracks).
 */
public class NapsterFavoriteResult {
    private final Map<Integer, LPPlayMusicList> lists = new HashMap<>();

    public void setResult(int type, LPPlayMusicList list) {
        lists.put(type, list);
    }

    /** The list of that favourite type; null when there is none. */
    public LPPlayMusicList getResultByType(int type) {
        return lists.get(type);
    }
}
