package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio favourite station. */
public class IHeartFavoriteStation extends IHeartItem {
}
