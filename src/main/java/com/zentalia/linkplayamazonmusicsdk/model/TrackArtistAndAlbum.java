package com.zentalia.linkplayamazonmusicsdk.model;

/** A track's artist page item and album page item (either may stay null). */
public class TrackArtistAndAlbum {
    private AmazonPlayItem artist;
    private AmazonPlayItem album;

    public AmazonPlayItem getArtist() {
        return artist;
    }

    public void setArtist(AmazonPlayItem artist) {
        this.artist = artist;
    }

    public AmazonPlayItem getAlbum() {
        return album;
    }

    public void setAlbum(AmazonPlayItem album) {
        this.album = album;
    }
}
