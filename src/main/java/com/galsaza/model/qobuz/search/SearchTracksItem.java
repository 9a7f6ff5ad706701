package com.galsaza.model.qobuz.search;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/**
 * A Qobuz track (favourites, search, album tracks): title, album and performer, and the album's
 * artist, whose pages the track's options open.
 */
public class SearchTracksItem extends QobuzBaseItem {
    public String album_id = "";
    public String album_artist_id = "";
    public String album_artist_name = "";

    /** The track as the play and options pages show it. */
    public AlbumInfo convertAlbums(SearchTracksItem item) {
        AlbumInfo info = new AlbumInfo();
        info.id = item.id;
        info.title = item.title;
        info.album = item.album;
        info.artist = item.artist;
        info.creator = item.artist;
        info.albumArtURI = item.albumArtURI;
        info.playUri = item.playUri;
        info.duration = item.duration;
        info.sourceType = "Qobuz";
        return info;
    }

    /** The track's album, as the album page opens it. */
    public QobuzNewReleasesItem coverReleaseItem(SearchTracksItem item) {
        QobuzNewReleasesItem album = new QobuzNewReleasesItem();
        album.id = item.album_id;
        album.title = item.album;
        album.album = item.album;
        album.artist = item.album_artist_name;
        album.artist_name = item.album_artist_name;
        album.artist_id = item.album_artist_id;
        album.albumArtURI = item.albumArtURI;
        return album;
    }
}
