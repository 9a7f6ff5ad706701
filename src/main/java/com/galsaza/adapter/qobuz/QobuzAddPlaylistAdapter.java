package com.galsaza.adapter.qobuz;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.skin.SkinResources;

/** The user's playlists that tracks may be added to: name and number of tracks. */
public class QobuzAddPlaylistAdapter extends QobuzItemsAdapter {

    public QobuzAddPlaylistAdapter(Context context, Fragment fragment) {
        super(context, fragment);
    }

    @Override
    protected String subtitle(QobuzBaseItem item) {
        return item instanceof QobuzPlaylistItem ? ((QobuzPlaylistItem) item).tracks_count + " " + SkinResources.getString("qobuz_Tracks") : "";
    }
}
