package com.musickit.deezer.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * A Deezer2 list (a flow, a search). The list reaches onSuccess, which goes on to onResult:
 * callers implement the one they handle.
 */
public interface FlowCallback {
    default void onSuccess(LPPlayMusicList result) {
        onResult(result);
    }

    default void onResult(LPPlayMusicList result) {
    }

    void onError(Exception e);
}
