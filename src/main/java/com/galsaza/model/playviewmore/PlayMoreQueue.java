package com.galsaza.model.playviewmore;

import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's current play queue as the play view last read it: its name, tracks and the
 * playing index (1-based, as the device counts; "0" when nothing of it plays).
 */
public class PlayMoreQueue {
    private final String deviceUuid;
    private final String queueName;
    private final List<AlbumInfo> tracks;
    private String currentIndex;

    public PlayMoreQueue(String deviceUuid, String queueName, List<AlbumInfo> tracks, String currentIndex) {
        this.deviceUuid = deviceUuid;
        this.queueName = queueName;
        this.tracks = tracks != null ? tracks : new ArrayList<AlbumInfo>();
        this.currentIndex = currentIndex;
    }

    public String deviceUuid() {
        return deviceUuid;
    }

    public String queueName() {
        return queueName;
    }

    public List<AlbumInfo> tracks() {
        return tracks;
    }

    public String currentIndex() {
        return currentIndex;
    }

    void setCurrentIndex(String currentIndex) {
        this.currentIndex = currentIndex;
    }

    /** The playing track, or null when the index is not a position in the queue. */
    public AlbumInfo currentTrack() {
        int index;
        try {
            index = Integer.parseInt(currentIndex.trim());
        } catch (Exception e) {
            return null;
        }
        if (index < 1 || index > tracks.size()) {
            return null;
        }
        return tracks.get(index - 1);
    }
}
