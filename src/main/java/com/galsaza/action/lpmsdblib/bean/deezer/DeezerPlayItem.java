package com.galsaza.action.lpmsdblib.bean.deezer;

import com.galsaza.model.deezer.DeezerEntry;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * An entry of a Deezer play list.
 */
public class DeezerPlayItem extends LPPlayItem {

    /** The browse entry this item stands for (the reverse of DeezerEntry.covert2DeezerPlayItem). */
    public DeezerEntry covert2DeezerEntry() {
        DeezerEntry entry = new DeezerEntry();
        entry.id = getTrackId();
        entry.title = getTrackName();
        entry.image = getTrackImage();
        entry.url = getTrackUrl();
        entry.artist = getTrackArtist();
        entry.artistId = getArtistId();
        entry.album = getAlbumName();
        entry.albumId = getAlbumId();
        entry.duration = getTrackDuration();
        return entry;
    }
}
