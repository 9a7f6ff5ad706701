/*
 * Builds a playlist adapter already filled with the given playlists at construction, shown as name
 * and track-count rows. A null list gives no rows.
 */
package com.galsaza.adapter.rhapsody;

import android.content.Context;

import com.galsaza.model.rhapsody.Playlists;

import java.util.List;

/** The user's own Napster playlists, A-Z. */
public class RhapsodyPlaylistAdapter extends PlaylistAdapter {

    public RhapsodyPlaylistAdapter(Context context, List<Playlists> playlists) {
        super(null);
        setData(playlists);
    }
}
