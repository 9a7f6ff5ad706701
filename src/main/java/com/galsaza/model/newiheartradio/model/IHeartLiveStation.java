package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio live station. */
public class IHeartLiveStation extends IHeartItem {
}
