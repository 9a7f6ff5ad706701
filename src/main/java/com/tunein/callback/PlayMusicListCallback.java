package com.tunein.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * Outcome of loading a TuneIn level: its sections as play lists.
 */
public interface PlayMusicListCallback {

    void onSuccess(List<LPPlayMusicList> musicLists);

    void onError(Exception e);
}
