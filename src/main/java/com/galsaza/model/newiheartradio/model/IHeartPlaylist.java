package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio playlist. */
public class IHeartPlaylist extends IHeartItem {
}
