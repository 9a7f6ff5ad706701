package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio talk station. */
public class IHeartTalkStation extends IHeartItem {
}
