package com.galsaza.model.rhapsody;

import org.json.JSONObject;

/** A Napster (Rhapsody) playlist: the editors' or the user's own. */
public class Playlists {
    public String id = "";
    public String name = "";
    public int trackCount;
    public String image = "";
    /** The letter the A-Z list files it under ("#" for names not starting with A-Z). */
    private String sortLetters = "#";

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /** From one playlist of the Napster API's "playlists" list. */
    public static Playlists fromJson(JSONObject json) {
        Playlists playlist = new Playlists();
        playlist.id = json.optString("id");
        playlist.name = json.optString("name");
        playlist.trackCount = json.optInt("trackCount");
        playlist.image = json.optString("image");
        return playlist;
    }
}
