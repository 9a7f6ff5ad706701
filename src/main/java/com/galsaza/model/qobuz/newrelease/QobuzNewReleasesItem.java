package com.galsaza.model.qobuz.newrelease;

import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.model.qobuz.QobuzBaseItem;

/**
 * A Qobuz album (new releases, favourites, search, a track's album): its artist, genre, label,
 * release date and best quality (HiRes);
 * itemType tells the album page what opened it.
 */
public class QobuzNewReleasesItem extends QobuzBaseItem {
    public String artist_id = "";
    public String artist_name = "";
    public String genre_id = "";
    public int tracks_count;
    public int itemType;
    public String image_large = "";
    public String genre_name = "";
    public String label_name = "";
    /** Release date, seconds since 1970. */
    public long released_at;
    public boolean hires;
    public int maximum_bit_depth;
    public double maximum_sampling_rate;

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
