package com.galsaza.model;

/**
 * A track as the device and the play pages know it: title, album, artist, cover, play URI and
 * its source. (Only the members read so far; the service pages' members come with their issues.)
 */
public class AlbumInfo implements java.io.Serializable {
    public String title = "";
    public String album = "";
    public String artist = "";
    public String albumArtURI = "";
    public String playUri = "";
    public String creator = "";
    public String sourceType = "";
    /** Duration in milliseconds. */
    public long duration;
    public long song_id;
    /** The service's id of the track (Qobuz...). */
    public String id = "";

    public String getTitle() {
        return title;
    }

    public String getAlbumArtURI() {
        return albumArtURI;
    }

    public String getPlayUri() {
        return playUri;
    }

    public String getSourceType() {
        return sourceType;
    }
}
