package com.galsaza.model.newiheartradio.model;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

import org.json.JSONObject;

/**
 * An iHeartRadio radio station of the user's favourites: its type (LR live, CR custom, CT talk),
 * what a custom station is seeded by (ARTIST, TRACK or MOOD, with the seed's id or the featured
 * station's id), its name and description.
 */
public class RadioStation extends IHeartItem {
    /** The play item's type of a custom (CR) station, which may contain explicit lyrics. */
    public static final int CUSTOM_RADIO = 2;
    public String stationType = "";
    public String seedType = "";
    public String seedId = "";
    public String featuredStationId = "";
    public String talkShowId = "";
    public String name = "";

    /** A station of the favourites answer. */
    public static RadioStation fromJson(JSONObject json) {
        RadioStation station = new RadioStation();
        station.id = json.optString("id");
        station.stationType = json.optString("stationType");
        station.seedType = json.optString("seedType");
        station.seedId = json.optString("seedId");
        station.featuredStationId = json.optString("featuredStationId");
        station.talkShowId = json.optString("talkShowId");
        station.name = json.optString("name");
        station.description = json.optString("description");
        station.imageUrl = json.optString("logo");
        station.url = json.optString("streamUrl");
        return station;
    }

    /** The station as a play-list item: its name, and its description as the subtitle. */
    @Override
    public LPPlayItem toPlayItem() {
        LPPlayItem item = super.toPlayItem();
        item.setTrackName(name);
        if ("CR".equals(stationType)) {
            item.setItemType(CUSTOM_RADIO);
        }
        return item;
    }
}
