package com.galsaza.model.qobuz.newrelease;

import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.model.qobuz.QobuzBaseItem;

/**
 * A Qobuz album (new releases, favourites, search, a track's album): its artist and genre;
 * itemType tells the album page what opened it.
 */
public class QobuzNewReleasesItem extends QobuzBaseItem {
    public String artist_id = "";
    public String artist_name = "";
    public String genre_id = "";
    public int tracks_count;
    public int itemType;

    /** The album as an entry of a play list sent to the device. */
    public QobuzPlayItem covert2PlayItem() {
        QobuzPlayItem item = new QobuzPlayItem();
        item.setItemType(QobuzPlayItem.TYPE_ALBUM);
        item.setAlbumId(id);
        item.setAlbumName(title);
        item.setTrackName(title);
        item.setTrackArtist(artist_name);
        item.setArtistId(artist_id);
        item.setTrackImage(albumArtURI);
        return item;
    }
}
