/*
 * Carries one play-list entry as plain mutable fields with no checks or derived values.
 * TuneInPlayItem extends it with TuneIn-specific fields, and LPPlayMusicList holds these entries
 * in order.
 */
package com.zentalia.lpmdpkit.bean;

/**
 * One entry of a play list: a track, album, artist, station... (itemType) with its names, ids,
 * image and play url; stepType says how the entry is opened (played or browsed into).
 */
public class LPPlayItem {
    /**
     * Despite the track prefix, the id and name fields describe whatever the entry is, album,
     * artist or station included, as itemType says.
     */
    private String trackId;
    private String trackName;
    private String trackArtist;
    private String artistId;
    private String albumName;
    private String albumId;
    private String trackImage;
    /**
     * The address used to play the entry; null until set.
     */
    private String trackUrl;
    /** length of the track */
    private long trackDuration;
    /**
     * Both type fields are 0 until set, so an entry whose setters were skipped has itemType and
     * stepType 0, not a service value.
     */
    private int itemType;
    private int stepType;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackArtist() {
        return trackArtist;
    }

    public void setTrackArtist(String trackArtist) {
        this.trackArtist = trackArtist;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTrackImage() {
        return trackImage;
    }

    public void setTrackImage(String trackImage) {
        this.trackImage = trackImage;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public long getTrackDuration() {
        return trackDuration;
    }

    /**
     * Takes a long; the unit is whatever the caller supplies, and no conversion happens here.
     */
    public void setTrackDuration(long trackDuration) {
        this.trackDuration = trackDuration;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getStepType() {
        return stepType;
    }

    /**
     * Kept apart from itemType, because the same kind of entry can be opened by playing it or by
     * browsing into it.
     */
    public void setStepType(int stepType) {
        this.stepType = stepType;
    }
}
