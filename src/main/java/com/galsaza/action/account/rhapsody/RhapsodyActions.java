package com.galsaza.action.account.rhapsody;

import android.app.Activity;

import com.galsaza.action.account.DeviceQueuePlayer;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/** Napster (Rhapsody) as the navigator reaches it: lists played on the device, a track queued next. */
public class RhapsodyActions {

    public static final String SOURCE = "Rhapsody";

    public static final RhapsodyActions instance = new RhapsodyActions();

    private RhapsodyActions() {
    }

    public void play(Activity activity, LPPlayMusicList musicList) {
        DeviceQueuePlayer.play(musicList);
    }

    /** The queue XML of item, to put into the device's queue that sourceItem describes. */
    public String buildQueueMetadata(SourceItemBase sourceItem, LPPlayItem item) {
        return DeviceQueuePlayer.oneTrackQueue(sourceItem, item, SOURCE);
    }
}
