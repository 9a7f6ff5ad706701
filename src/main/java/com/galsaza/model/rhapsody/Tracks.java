package com.galsaza.model.rhapsody;

import org.json.JSONObject;

/** A Napster (Rhapsody) track. */
public class Tracks {
    public String id = "";
    public String name = "";
    public String artistName = "";
    public String artistId = "";
    public String albumName = "";
    public String albumId = "";
    /** Seconds. */
    public long playbackSeconds;
    public String previewURL = "";
    /** The track's album (id, name, artist, image), for its album page. */
    public Album album;

    /** From one track of the Napster API's "tracks" list. */
    public static Tracks fromJson(JSONObject json) {
        Tracks track = new Tracks();
        track.id = json.optString("id");
        track.name = json.optString("name");
        track.artistName = json.optString("artistName");
        track.artistId = json.optString("artistId");
        track.albumName = json.optString("albumName");
        track.albumId = json.optString("albumId");
        track.playbackSeconds = json.optLong("playbackSeconds");
        track.previewURL = json.optString("previewURL");
        if (!track.albumId.isEmpty()) {
            track.album = new Album();
            track.album.id = track.albumId;
            track.album.name = track.albumName;
            track.album.artistName = track.artistName;
            track.album.image = json.optString("image");
        }
        return track;
    }

    /** The JSON form the Napster API takes for the track in a list: its id. */
    public JSONObject toIdJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (Exception ignored) {
        }
        return json;
    }
}
