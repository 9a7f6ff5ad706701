package com.galsaza.model.rhapsody;

import org.json.JSONObject;

/** A Napster (Rhapsody) track. */
public class Track {
    public String id = "";
    public String name = "";
    public String artistName = "";
    public String albumName = "";
    public String albumId = "";
    /** Seconds. */
    public long playbackSeconds;
    public String previewURL = "";

    /** From one track of the Napster API's "tracks" list. */
    public static Track fromJson(JSONObject json) {
        Track track = new Track();
        track.id = json.optString("id");
        track.name = json.optString("name");
        track.artistName = json.optString("artistName");
        track.albumName = json.optString("albumName");
        track.albumId = json.optString("albumId");
        track.playbackSeconds = json.optLong("playbackSeconds");
        track.previewURL = json.optString("previewURL");
        return track;
    }
}
