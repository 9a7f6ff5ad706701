package com.app.amazonmusic.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Result of an Amazon Music page request (also imported as com.musickit.amazon.callback and
 * com.common.amazonmusic.listener.MusicListListener: those callers point here). onFail carries the
 * raw body of an upsell answer (409 "upsell_banner"), onLoginRequired the status (401/403).
 */
public interface MusicListListener {
    void onSuccess(LPPlayMusicList musicList);

    void onError(Exception e);

    void onFail(String message);

    void onLoginRequired(int code);
}
