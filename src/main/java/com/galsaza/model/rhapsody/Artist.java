package com.galsaza.model.rhapsody;

import org.json.JSONObject;

/** A Napster (Rhapsody) artist. */
public class Artist {
    public String id = "";
    public String name = "";
    public String image = "";

    /** From one artist of the Napster API's "artists" list. */
    public static Artist fromJson(JSONObject json) {
        Artist artist = new Artist();
        artist.id = json.optString("id");
        artist.name = json.optString("name");
        artist.image = json.optString("image");
        return artist;
    }
}
