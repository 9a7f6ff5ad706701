package com.galsaza.action.account.builtinradio;

import android.app.Activity;

import com.galsaza.action.account.DeviceQueuePlayer;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * The built-in radio ("Zentalia Radio") as the navigator reaches it: its stations played on the
 * device.
 */
public final class BuiltinRadioActions {

    private BuiltinRadioActions() {
    }

    public static void play(Activity activity, LPPlayMusicList musicList) {
        DeviceQueuePlayer.play(musicList);
    }
}
