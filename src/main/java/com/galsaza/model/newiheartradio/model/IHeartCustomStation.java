package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio custom station. */
public class IHeartCustomStation extends IHeartItem {
}
