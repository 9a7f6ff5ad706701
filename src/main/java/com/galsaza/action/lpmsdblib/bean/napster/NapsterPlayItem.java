/*
 * Turns a stored play-list entry back into the Napster model object that its itemType stands for,
 * so a saved entry can be opened as that service's playlist, album, artist, station or track. The
 * switch picks the class. Each case builds a new object on every call and copies the generic
 * LPPlayItem fields into that class's public fields.
 */
package com.galsaza.action.lpmsdblib.bean.napster;

import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Station;
import com.galsaza.model.rhapsody.Tracks;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * An entry of a Napster (Rhapsody) play list.
 */
public class NapsterPlayItem extends LPPlayItem {

    /**
     * The Napster item the entry stands for, by its itemType: 1 a Playlists, 2 an Album, 3 an
     * Artist, 4 a Station, any other a Tracks (with its album).
     */
    public Object convertToRealItem() {
        switch (getItemType()) {
            case 1: {
                Playlists playlist = new Playlists();
                playlist.id = getTrackId();
                playlist.name = getTrackName();
                playlist.image = getTrackImage();
                return playlist;
            }
            case 2: {
                Album album = new Album();
                // An album entry takes its id from albumId, and from trackId only when albumId is
                // null; an empty albumId is still used as it is.
                album.id = getAlbumId() != null ? getAlbumId() : getTrackId();
                album.name = getTrackName();
                album.artistName = getTrackArtist();
                album.image = getTrackImage();
                return album;
            }
            case 3: {
                Artist artist = new Artist();
                artist.id = getTrackId();
                artist.name = getTrackName();
                artist.image = getTrackImage();
                return artist;
            }
            // A station gets only an id and a name; its image and artist are not copied.
            case 4: {
                Station station = new Station();
                station.id = getTrackId();
                station.name = getTrackName();
                return station;
            }
            // Every itemType other than 1 to 4 lands here, including 0 and 5.
            default: {
                Tracks track = new Tracks();
                track.id = getTrackId();
                track.name = getTrackName();
                track.artistName = getTrackArtist();
                track.artistId = getArtistId();
                track.albumName = getAlbumName();
                track.albumId = getAlbumId();
                track.previewURL = getTrackUrl();
                // The stored duration is divided by 1000, so 215000 gives 215.
                track.playbackSeconds = getTrackDuration() / 1000;
                // The nested album is built only when albumId is neither null nor empty; otherwise
                // track.album is left as Tracks sets it.
                if (getAlbumId() != null && !getAlbumId().isEmpty()) {
                    track.album = new Album();
                    track.album.id = getAlbumId();
                    track.album.name = getAlbumName();
                    track.album.artistName = getTrackArtist();
                    track.album.image = getTrackImage();
                }
                return track;
            }
        }
    }
}
