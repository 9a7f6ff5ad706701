/*
 * Maps a stored Qobuz play-list entry back to the search-result object that the Qobuz pages use.
 * It picks the class by comparing itemType with the three constants; any other itemType becomes a
 * SearchTracksItem. Each kind reads the same generic fields in its own way, so the fields that a
 * caller fills when saving must match the kind. The return type AlbumInfo lets every kind travel
 * through one type.
 */
package com.galsaza.action.lpmsdblib.bean.qobuz;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * An entry of a Qobuz play list (track, album, artist or playlist).
 */
public class QobuzPlayItem extends LPPlayItem {
    /** itemType of each kind, as the Qobuz play lists' head types. */
    public static final int TYPE_PLAYLIST = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_ARTIST = 3;

    /**
     * The entry as the Qobuz pages' item of its kind: SearchAlbumsItem, SearchArtistsItem,
     * SearchPlaylistsItem, else a track (SearchTracksItem).
     */
    public AlbumInfo convertToAlbum() {
        if (getItemType() == TYPE_ALBUM) {
            SearchAlbumsItem album = new SearchAlbumsItem();
            album.id = getAlbumId();
            album.title = getAlbumName();
            album.album = getAlbumName();
            album.artist = getTrackArtist();
            album.artist_name = getTrackArtist();
            album.artist_id = getArtistId();
            album.albumArtURI = getTrackImage();
            return album;
        }
        if (getItemType() == TYPE_ARTIST) {
            SearchArtistsItem artist = new SearchArtistsItem();
            // An artist entry is keyed by artistId, and trackArtist fills all three of its name
            // fields.
            artist.id = getArtistId();
            artist.name = getTrackArtist();
            artist.title = getTrackArtist();
            artist.artist = getTrackArtist();
            artist.albumArtURI = getTrackImage();
            return artist;
        }
        if (getItemType() == TYPE_PLAYLIST) {
            SearchPlaylistsItem playlist = new SearchPlaylistsItem();
            // A playlist keeps its id and name in the album fields, not the track fields.
            playlist.id = getAlbumId();
            playlist.name = getAlbumName();
            playlist.title = getAlbumName();
            playlist.albumArtURI = getTrackImage();
            return playlist;
        }
        // Reached for every itemType that is not one of the three constants, not only for a
        // track's.
        SearchTracksItem track = new SearchTracksItem();
        track.id = getTrackId();
        track.title = getTrackName();
        track.artist = getTrackArtist();
        track.creator = getTrackArtist();
        track.album = getAlbumName();
        track.album_id = getAlbumId();
        track.album_artist_id = getArtistId();
        track.album_artist_name = getTrackArtist();
        track.albumArtURI = getTrackImage();
        track.playUri = getTrackUrl();
        // The duration is copied without scaling, unlike NapsterPlayItem, which divides by 1000.
        track.duration = getTrackDuration();
        // Every track built here carries the literal source "Qobuz", whatever list it came from.
        track.sourceType = "Qobuz";
        return track;
    }
}
