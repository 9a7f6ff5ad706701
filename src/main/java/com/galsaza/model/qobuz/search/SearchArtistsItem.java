package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** A Qobuz artist: id, name (also in title) and picture (albumArtURI). */
public class SearchArtistsItem extends QobuzBaseItem {
    public String name = "";
    public int albums_count;

    /** The artist as the artist page opens it. */
    public QobuzNewReleasesItem coverReleaseItem(SearchArtistsItem item) {
        QobuzNewReleasesItem artist = new QobuzNewReleasesItem();
        artist.artist_id = item.id;
        artist.artist_name = item.name;
        artist.artist = item.name;
        artist.albumArtURI = item.albumArtURI;
        return artist;
    }
}
