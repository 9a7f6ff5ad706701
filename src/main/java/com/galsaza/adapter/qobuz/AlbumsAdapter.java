/*
 * Shows album rows through the shared see-all adapter and supplies only the subtitle. New-release
 * items give their artist_name field; any other item gives the base item's artist.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** Qobuz albums: title and artist. */
public class AlbumsAdapter extends QobuzItemsAdapter {

    public AlbumsAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    @Override
    protected String subtitle(QobuzBaseItem item) {
        return item instanceof QobuzNewReleasesItem ? ((QobuzNewReleasesItem) item).artist_name : item.artist;
    }
}
