package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio artist. */
public class IHeartArtist extends IHeartItem {
}
