package com.galsaza.model.deezer;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * The user's Deezer ("Deezer", the device's older Deezer) favourites of one type, as loaded.
 */
public class DeezerFavoriteResult {
    private final int type;
    private final LPPlayMusicList list;

    public DeezerFavoriteResult(int type, LPPlayMusicList list) {
        this.type = type;
        this.list = list;
    }

    /** The list when it is of that type (1 playlists, 2 albums, 3 artists, 5 tracks), else null. */
    public LPPlayMusicList getResultByType(int type) {
        return type == this.type ? list : null;
    }
}
