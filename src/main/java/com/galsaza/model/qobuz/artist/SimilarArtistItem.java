package com.galsaza.model.qobuz.artist;

import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/**
 * An item of a release's genre (album/getFeatured of the genre): the similar-albums page shows it
 * as its album, the similar-artists page as its artist, which opens as any Qobuz artist.
 */
public class SimilarArtistItem extends QobuzNewReleasesItem {

    /** The item's artist as the artist page opens it. */
    public QobuzNewReleasesItem coverReleaseItem(SimilarArtistItem item) {
        QobuzNewReleasesItem artist = new QobuzNewReleasesItem();
        artist.artist_id = item.artist_id;
        artist.artist_name = item.artist_name;
        artist.artist = item.artist_name;
        artist.genre_id = item.genre_id;
        return artist;
    }
}
