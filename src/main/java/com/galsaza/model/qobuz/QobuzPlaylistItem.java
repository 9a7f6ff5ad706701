package com.galsaza.model.qobuz;

import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;

/**
 * A Qobuz playlist: name (also in title), its owner, and whether it is public or collaborative.
 */
public class QobuzPlaylistItem extends QobuzBaseItem {
    public String name = "";
    public String description = "";
    public String owner_id = "";
    public String owner_name = "";
    public int tracks_count;
    public boolean is_public;
    public boolean is_collaborative;
    /** Edit mode of the playlists page: this row shows its delete button. */
    public boolean bClickedDel;

    /** The playlist as an entry of a play list sent to the device. */
    public QobuzPlayItem covert2PlayItem() {
        QobuzPlayItem item = new QobuzPlayItem();
        item.setItemType(QobuzPlayItem.TYPE_PLAYLIST);
        item.setAlbumId(id);
        item.setAlbumName(name);
        item.setTrackName(name);
        item.setTrackArtist(owner_name);
        item.setTrackImage(albumArtURI);
        return item;
    }
}
