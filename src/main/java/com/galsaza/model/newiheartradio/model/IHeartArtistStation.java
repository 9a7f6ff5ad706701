package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio artist station. */
public class IHeartArtistStation extends IHeartItem {
}
