package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio search result: a song. */
public class SearchSongItem extends IHeartItem {
}
