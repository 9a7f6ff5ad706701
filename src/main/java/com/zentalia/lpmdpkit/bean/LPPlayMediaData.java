package com.zentalia.lpmdpkit.bean;

import java.util.List;

/**
 * A play list converted for the device: the play data entries (queue content) that are sent to
 * it, one per entry.
 */
public class LPPlayMediaData {
    private List<String> playData;

    public List<String> getPlayData() {
        return playData;
    }

    public void setPlayData(List<String> playData) {
        this.playData = playData;
    }
}
