package com.galsaza.model.qingting.search;

import com.galsaza.model.qingting.QingTingItem;

/** One QingTing FM search result; its class tells its kind (station, album or program). */
public class SearchResultItem extends QingTingItem {
}
