package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio radio station. */
public class RadioStation extends IHeartItem {
}
