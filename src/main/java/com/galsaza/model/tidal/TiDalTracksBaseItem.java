package com.galsaza.model.tidal;

import com.galsaza.model.AlbumInfo;

/**
 * A TIDAL item of a featured list: a track, an album, an artist or a playlist (song_id is the
 * item's own id; album_id, artist_id the ids of its album and artist).
 */
public class TiDalTracksBaseItem {
    public String type = "";
    public String song_id = "";
    public String album_id = "";
    public String artist_id = "";
    public String title = "";
    public String album = "";
    public String artist = "";
    public String cover = "";
    public String url = "";
    public long duration;

    /** A copy of item. */
    public static TiDalTracksBaseItem covert2TracksBaseItem(TiDalTracksBaseItem item) {
        TiDalTracksBaseItem copy = new TiDalTracksBaseItem();
        copy.type = item.type;
        copy.song_id = item.song_id;
        copy.album_id = item.album_id;
        copy.artist_id = item.artist_id;
        copy.title = item.title;
        copy.album = item.album;
        copy.artist = item.artist;
        copy.cover = item.cover;
        copy.url = item.url;
        copy.duration = item.duration;
        return copy;
    }

    /** The track as the device's queue entry. */
    public static AlbumInfo covert2AlbumInfo(TiDalTracksBaseItem item) {
        if (item == null) {
            return null;
        }
        AlbumInfo info = new AlbumInfo();
        info.id = item.song_id;
        info.title = item.title;
        info.album = item.album;
        info.artist = item.artist;
        info.creator = item.artist;
        info.albumArtURI = item.cover;
        info.playUri = item.url;
        info.sourceType = "Tidal";
        info.duration = item.duration;
        return info;
    }

    @Override
    public String toString() {
        return type + " " + song_id + " " + title;
    }
}
