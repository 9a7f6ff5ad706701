package com.galsaza.model.rhapsody;

import org.json.JSONObject;

/** A Napster (Rhapsody) radio station. */
public class Station {
    public String id = "";
    public String name = "";

    /** From one station of the Napster API's "stations" list. */
    public static Station fromJson(JSONObject json) {
        Station station = new Station();
        station.id = json.optString("id");
        station.name = json.optString("name");
        return station;
    }
}
