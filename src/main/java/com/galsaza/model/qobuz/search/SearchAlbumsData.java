package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/** One page of an album search: its albums and how many there are in all. */
public class SearchAlbumsData extends QobuzBaseItem {
    public List<SearchAlbumsItem> mAlbumItemsList = new ArrayList<>();
    public int total;
}
