package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio podcast. */
public class IHeartPodcast extends IHeartItem {
}
