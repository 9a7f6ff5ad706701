package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio genre station. */
public class IHeartGenreStation extends IHeartItem {
}
