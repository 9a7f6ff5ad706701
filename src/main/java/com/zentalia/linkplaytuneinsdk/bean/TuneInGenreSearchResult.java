package com.zentalia.linkplaytuneinsdk.bean;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * A TuneIn search split by kind: artists, stations, shows and episodes.
 */
public class TuneInGenreSearchResult {
    public LPPlayMusicList artist;
    public LPPlayMusicList station;
    public LPPlayMusicList show;
    public LPPlayMusicList episode;
}
