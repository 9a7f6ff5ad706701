package com.zentalia.lpmstidal.bean;

import java.util.List;

/** The ids of the user's TIDAL favourites per kind (answer of users/<id>/favorites/ids). */
public class TidalFavoritesIds {
    private List<String> ARTIST;
    private List<String> ALBUM;
    private List<String> PLAYLIST;
    private List<String> TRACK;

    public List<String> getARTIST() {
        return ARTIST;
    }

    public List<String> getALBUM() {
        return ALBUM;
    }

    public List<String> getPLAYLIST() {
        return PLAYLIST;
    }

    public List<String> getTRACK() {
        return TRACK;
    }
}
