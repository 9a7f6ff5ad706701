package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzPlaylistItem;

/** A playlist found by a search (or saved as a favourite). */
public class SearchPlaylistsItem extends QobuzPlaylistItem {

    /** The playlist as the playlist page opens it. */
    public QobuzPlaylistItem covert(SearchPlaylistsItem item) {
        QobuzPlaylistItem playlist = new QobuzPlaylistItem();
        playlist.id = item.id;
        playlist.name = item.name;
        playlist.title = item.title;
        playlist.description = item.description;
        playlist.owner_id = item.owner_id;
        playlist.owner_name = item.owner_name;
        playlist.tracks_count = item.tracks_count;
        playlist.is_public = item.is_public;
        playlist.is_collaborative = item.is_collaborative;
        playlist.albumArtURI = item.albumArtURI;
        return playlist;
    }
}
