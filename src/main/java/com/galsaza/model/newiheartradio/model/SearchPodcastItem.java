package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio search result: a podcast. */
public class SearchPodcastItem extends IHeartItem {
}
