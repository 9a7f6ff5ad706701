package com.sdk.soundmachine.callback;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * The SoundMachine account's favourite stations, as one list.
 */
public interface SoundMachineFavoriteListener {

    void onResult(LPPlayMusicList list);

    void onError(Exception e);
}
