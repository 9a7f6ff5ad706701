package com.galsaza.model.newiheartradio.model;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/** An iHeartRadio entry (station, artist, playlist, podcast...): its id, title, image and stream. */
public abstract class IHeartItem {
    public String id;
    public String title;
    public String imageUrl;
    public String url;

    /** The entry as a play-list item. */
    public LPPlayItem toPlayItem() {
        LPPlayItem item = new LPPlayItem();
        item.setTrackId(id);
        item.setTrackName(title);
        item.setTrackImage(imageUrl);
        item.setTrackUrl(url);
        return item;
    }
}
