package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio genre station. */
public class IHeartGenreStation extends IHeartItem {
    /** The id of the station's content (the live station, or the featured station). */
    public String contentId;
}
