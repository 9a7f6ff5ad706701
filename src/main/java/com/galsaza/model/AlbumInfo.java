package com.galsaza.model;

/**
 * A track as the device and the play pages know it: title, album, artist, cover, play URI and
 * its source.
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
    /** A video track (the device plays it as video). */
    public boolean isVideo;
    /** The service's id of the track (Qobuz...). */
    public String id = "";
    /** The service's id of the track as the device reports it, and the device's source name. */
    public String realSongId = "";
    public String realSource = "";
    /** The id of the list (header) the track was played from. */
    public String headerId = "";
    /** The quality the device plays the track in (its queue's Quality). */
    public String actualQuality = "";
    /** The service's id of the track's artist, where the source gives one. */
    public String ArtistId = "";
    /** The track's DIDL metadata as the device keeps it in its queue. */
    public String metadata = "";

    public String getTitle() {
        return title;
    }

    public String getAlbumArtURI() {
        return albumArtURI;
    }

    public String getPlayUri() {
        return playUri;
    }

    public String getRealSongId() {
        return realSongId;
    }

    public String getSourceType() {
        return sourceType;
    }

    /** Copies every field of other into this one. */
    public void parse(AlbumInfo other) {
        title = other.title;
        album = other.album;
        artist = other.artist;
        albumArtURI = other.albumArtURI;
        playUri = other.playUri;
        creator = other.creator;
        sourceType = other.sourceType;
        duration = other.duration;
        song_id = other.song_id;
        isVideo = other.isVideo;
        id = other.id;
        realSongId = other.realSongId;
        realSource = other.realSource;
        headerId = other.headerId;
        actualQuality = other.actualQuality;
        ArtistId = other.ArtistId;
        metadata = other.metadata;
    }

    /** The track of a media-server (content directory) item. */
    public static AlbumInfo convertFromItem(ItemWrapper.Item item) {
        AlbumInfo album = new AlbumInfo();
        album.id = item.id;
        album.title = item.title;
        album.artist = item.artist;
        album.creator = item.creator;
        album.album = item.album;
        album.albumArtURI = item.albumArtURI;
        album.playUri = item.res;
        album.duration = item.duration;
        return album;
    }
}
