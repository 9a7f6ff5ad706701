package com.galsaza.model.qingting.search;

/** An album (on-demand channel) found by a search: its programs are on its detail page. */
public class SearchAlbumItem extends SearchResultItem {
}
