package com.galsaza.model.newiheartradio.model;

/** An iHeartRadio search result: a live station. */
public class SearchStationItem extends IHeartItem {
}
