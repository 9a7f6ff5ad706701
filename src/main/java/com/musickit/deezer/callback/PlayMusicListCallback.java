package com.musickit.deezer.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdeezer.bean.DeezerResult;

/**
 * A Deezer2 page: the list, a refusal the service explained (title, description), or an error.
 */
public interface PlayMusicListCallback {
    void onSuccess(LPPlayMusicList response);

    void onFailure(DeezerResult result);

    void onError(Exception e);
}
