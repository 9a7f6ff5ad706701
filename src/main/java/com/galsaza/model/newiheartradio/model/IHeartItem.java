package com.galsaza.model.newiheartradio.model;

import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/** An iHeartRadio entry (station, artist, playlist, podcast...): its id, title, image and stream. */
public abstract class IHeartItem {
    public String id;
    public String title;
    public String imageUrl;
    public String url;
    /** The entry's kind as iHeartRadio names it (e.g. LIVE, ARTIST, featured). */
    public String type = "";
    /** What the entry is, in a line (a station's genre, a custom station's seed...). */
    public String description = "";

    /** The entry as a play-list item. */
    public LPPlayItem toPlayItem() {
        LPPlayItem item = new LPiHeartPlayItem();
        item.setTrackId(id);
        item.setTrackName(title);
        item.setTrackImage(imageUrl);
        item.setTrackUrl(url);
        item.setTrackArtist(description);
        return item;
    }
}
