package com.galsaza.action.account.radioparadise;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galsaza.service.QueueUtils;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * Radio Paradise as the navigator reaches it: a channel (one live stream) played on the device.
 */
public class RadioParadiseActions {

    public static final RadioParadiseActions instance = new RadioParadiseActions();

    private RadioParadiseActions() {
    }

    public void play(Activity activity, LPPlayMusicList musicList) {
        playChannel(musicList);
    }

    /** A channel handed to the service: it plays on the device. */
    public void openSource(Fragment fragment, LPPlayMusicList playlist) {
        playChannel(playlist);
    }

    /** The channel's live stream, in the queue the device plays online radio from. */
    private static void playChannel(LPPlayMusicList channel) {
        if (channel != null && channel.getList() != null && !channel.getList().isEmpty()) {
            QueueUtils.playRadioParadise(channel.getList().get(0));
        }
    }
}
