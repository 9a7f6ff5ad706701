package com.dralabex.deezer.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * The sections of a Deezer2 detail page (artist, album), in the order they are shown.
 */
public interface MusicListCallback {
    void onSuccess(List<LPPlayMusicList> lists);

    void onError(Exception e);
}
