package com.galsaza.model.rhapsody;

import org.json.JSONObject;

/** A Napster (Rhapsody) album. */
public class Album {
    public String id = "";
    public String name = "";
    public String artistName = "";
    public String image = "";
    /** The album's tracks, once loaded. */
    public java.util.List<Tracks> tracks = new java.util.ArrayList<>();

    /** From one album of the Napster API's "albums" list. */
    public static Album fromJson(JSONObject json) {
        Album album = new Album();
        album.id = json.optString("id");
        album.name = json.optString("name");
        album.artistName = json.optString("artistName");
        album.image = json.optString("image");
        return album;
    }
}
