package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio track station. */
public class IHeartTrackStation extends IHeartItem {
}
