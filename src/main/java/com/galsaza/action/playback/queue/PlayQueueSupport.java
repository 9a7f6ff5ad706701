package com.galsaza.action.playback.queue;

import com.galsaza.app.WAApplication;

/** Whether the current device's play queue (UPnP) can be reached to put a track in it. */
public class PlayQueueSupport {
    public static final PlayQueueSupport instance = new PlayQueueSupport();

    public boolean isAvailable() {
        return WAApplication.instance.getCurrentDlnaHelper() != null;
    }
}
