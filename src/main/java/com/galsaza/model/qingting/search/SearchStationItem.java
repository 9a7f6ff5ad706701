package com.galsaza.model.qingting.search;

/** A live station found by a search: it plays as a radio stream. */
public class SearchStationItem extends SearchResultItem {
}
