package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio search result: a artist. */
public class SearchArtistItem extends IHeartItem {
}
