package com.zentalia.linkplayamazonmusicsdk.model;

/** A track instance: its definition's id and where playback events go. */
public class TrackInstancesItem {
    private String trackDefinition;
    private String playbackEventCollector;

    public String getTrackDefinition() {
        return trackDefinition;
    }

    public String getPlaybackEventCollector() {
        return playbackEventCollector;
    }
}
