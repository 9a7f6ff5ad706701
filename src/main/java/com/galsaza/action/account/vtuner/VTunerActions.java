package com.galsaza.action.account.vtuner;

import android.app.Activity;

import com.galsaza.action.account.DeviceQueuePlayer;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/** vTuner as the navigator reaches it: its stations played on the device. */
public class VTunerActions {

    public static final VTunerActions instance = new VTunerActions();

    private VTunerActions() {
    }

    public void play(Activity activity, LPPlayMusicList musicList) {
        DeviceQueuePlayer.play(musicList);
    }
}
