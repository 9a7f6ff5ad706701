package com.galsaza.model.qobuz.artist;

import com.galsaza.model.qobuz.search.SearchArtistsItem;

/** An artist shown on the similar-artists page; opens as any Qobuz artist. */
public class SimilarArtistItem extends SearchArtistsItem {
}
