package com.zentalia.linkplayamazonmusicsdk.model;

/**
 * A playable track: its instance (stream), its own path below the API's base address (asked again
 * for a fresh stream), artist and album, and its thumbs rating and where to send one.
 */
public class PlayableItem {
    private String trackInstance;
    private String trackUri;
    private String artist;
    private String artistId;
    private String album;
    private String albumId;
    private int duration;
    private String ratingURI;
    private String thumbRating;

    public String getTrackInstance() {
        return trackInstance;
    }

    public String getTrackUri() {
        return trackUri;
    }

    public String getArtist() {
        return artist;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getAlbum() {
        return album;
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getDuration() {
        return duration;
    }

    public String getRatingURI() {
        return ratingURI;
    }

    public String getThumbRating() {
        return thumbRating;
    }
}
