package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/** One page of an artist search: its artists and how many there are in all. */
public class SearchArtistsData extends QobuzBaseItem {
    public List<SearchArtistsItem> mArtistsItemList = new ArrayList<>();
    public int total;
}
