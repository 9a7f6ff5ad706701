package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.search.SearchArtistsItem;

/** Qobuz artists: name and number of albums. */
public class ArtistsAdapter extends QobuzItemsAdapter {

    public ArtistsAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    /** A similar artist (an item of a genre) shows as its artist. */
    @Override
    protected String title(QobuzBaseItem item) {
        return item instanceof SimilarArtistItem ? ((SimilarArtistItem) item).artist_name : item.title;
    }

    @Override
    protected String subtitle(QobuzBaseItem item) {
        return item instanceof SearchArtistsItem ? ((SearchArtistsItem) item).albums_count + " " + com.skin.SkinResources.getString("qobuz_Albums") : "";
    }
}
