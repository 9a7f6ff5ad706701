package com.core.calmradio.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * Result of a Calm Radio request that gives play lists (channels, browse, played, videos) or, for
 * the licence check, only success (null list).
 */
public interface ListCallback {

    void onSuccess(List<LPPlayMusicList> list);

    void onError(Exception e);
}
