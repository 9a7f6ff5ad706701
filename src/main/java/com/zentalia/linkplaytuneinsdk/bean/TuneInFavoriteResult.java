package com.zentalia.linkplaytuneinsdk.bean;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * The user's TuneIn favourites, one list per kind: artists (type 3), stations (4), shows (7),
 * episodes (8).
 */
public class TuneInFavoriteResult {
    public LPPlayMusicList artists;
    public LPPlayMusicList stations;
    public LPPlayMusicList shows;
    public LPPlayMusicList episodes;

    /** The list of that type; null for another type or when there is none. */
    public LPPlayMusicList getResultByType(int type) {
        switch (type) {
            case 3:
                return artists;
            case 4:
                return stations;
            case 7:
                return shows;
            case 8:
                return episodes;
            default:
                return null;
        }
    }
}
