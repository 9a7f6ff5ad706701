/*
 * Turns the stored favourites into a play list for one head type. getResultByType picks the list
 * that matches the type, wraps each entry as a QobuzPlayItem, then adds a Qobuz header and the
 * current account. The three lists are filled elsewhere and only read here, so each call rebuilds
 * the play list from their current contents.
 */
package com.galsaza.model.qobuz;

import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayHeader;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * All the user's Qobuz favourites as one answer brings them: tracks, albums and artists; handed
 * out per type as a play list (head types: 2 albums, 3 artists, 5 tracks).
 */
public class QobuzFavoriteResult extends QobuzBaseItem {
    /**
     * Each list must hold the subclass its branch casts to (tracks SearchTracksItem, albums
     * QobuzNewReleasesItem, artists SearchArtistsItem); any other element throws
     * ClassCastException when that type is requested.
     */
    public List<QobuzBaseItem> tracks = new ArrayList<>();
    public List<QobuzBaseItem> albums = new ArrayList<>();
    public List<QobuzBaseItem> artists = new ArrayList<>();

    /** The favourites of that head type as a Qobuz play list; null for any other type. */
    public LPPlayMusicList getResultByType(int type) {
        List<LPPlayItem> items = new ArrayList<>();
        String title;
        if (type == QobuzPlayItem.TYPE_ALBUM) {
            title = "Albums";
            // Albums reuse the release item's own conversion, while artists and tracks are built
            // field by field below.
            for (QobuzBaseItem item : albums) items.add(((QobuzNewReleasesItem) item).covert2PlayItem());
        } else if (type == QobuzPlayItem.TYPE_ARTIST) {
            title = "Artists";
            for (QobuzBaseItem item : artists) {
                SearchArtistsItem artist = (SearchArtistsItem) item;
                QobuzPlayItem playItem = new QobuzPlayItem();
                playItem.setItemType(QobuzPlayItem.TYPE_ARTIST);
                // An artist entry gets no track id; the artist's name fills both the track name
                // and the artist.
                playItem.setArtistId(artist.id);
                playItem.setTrackArtist(artist.name);
                playItem.setTrackName(artist.name);
                playItem.setTrackImage(artist.albumArtURI);
                items.add(playItem);
            }
        } else if (type == 5) {
            title = "Tracks";
            for (QobuzBaseItem item : tracks) {
                SearchTracksItem track = (SearchTracksItem) item;
                QobuzPlayItem playItem = new QobuzPlayItem();
                playItem.setTrackId(track.id);
                playItem.setTrackName(track.title);
                playItem.setTrackArtist(track.artist);
                playItem.setArtistId(track.album_artist_id);
                playItem.setAlbumId(track.album_id);
                playItem.setAlbumName(track.album);
                playItem.setTrackImage(track.albumArtURI);
                playItem.setTrackDuration(track.duration);
                items.add(playItem);
            }
        } else {
            // Unknown types return before any header is built, so callers must handle null; an
            // empty list of a known type still gives a play list with no items.
            return null;
        }
        QobuzPlayHeader header = new QobuzPlayHeader();
        header.setMediaSource("Qobuz");
        // The header repeats the requested type; for example, asking for 5 gives head type 5 with
        // the title "Tracks".
        header.setHeadType(type);
        header.setHeadTitle(title);
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setList(items);
        // The account is read on each call, so the play list carries whichever account is current
        // at that moment.
        list.setAccount(QobuzRequestAction.getAccount());
        return list;
    }
}
