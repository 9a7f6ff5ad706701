package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** An album found by a search (or a favourite of the search pages). */
public class SearchAlbumsItem extends QobuzNewReleasesItem {

    /** The album as the album page opens it. */
    public QobuzNewReleasesItem coverReleaseItem(SearchAlbumsItem item) {
        QobuzNewReleasesItem album = new QobuzNewReleasesItem();
        album.id = item.id;
        album.title = item.title;
        album.album = item.album;
        album.artist = item.artist;
        album.artist_id = item.artist_id;
        album.artist_name = item.artist_name;
        album.genre_id = item.genre_id;
        album.tracks_count = item.tracks_count;
        album.albumArtURI = item.albumArtURI;
        album.sourceType = item.sourceType;
        return album;
    }
}
