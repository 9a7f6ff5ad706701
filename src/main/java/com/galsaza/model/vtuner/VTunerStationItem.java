package com.galsaza.model.vtuner;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/** A vTuner station: its id, name, logo and stream. */
public class VTunerStationItem {
    public String StationId;
    public String StationName;
    public String Logo;
    public String StationUrl;

    /** The station as a play-list item. */
    public LPPlayItem covert2PlayItem() {
        LPPlayItem item = new LPPlayItem();
        item.setTrackId(StationId);
        item.setTrackName(StationName);
        item.setTrackImage(Logo);
        item.setTrackUrl(StationUrl);
        item.setTrackArtist("");
        return item;
    }
}
