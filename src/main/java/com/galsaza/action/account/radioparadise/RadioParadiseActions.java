package com.galsaza.action.account.radioparadise;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galsaza.action.account.DeviceQueuePlayer;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Radio Paradise as the navigator reaches it: a channel (one live stream) played on the device.
 */
public class RadioParadiseActions {

    public static final RadioParadiseActions instance = new RadioParadiseActions();

    private RadioParadiseActions() {
    }

    public void play(Activity activity, LPPlayMusicList musicList) {
        DeviceQueuePlayer.play(musicList);
    }

    /** A channel handed to the service: it plays on the device. */
    public void openSource(Fragment fragment, LPPlayMusicList playlist) {
        DeviceQueuePlayer.play(playlist);
    }
}
