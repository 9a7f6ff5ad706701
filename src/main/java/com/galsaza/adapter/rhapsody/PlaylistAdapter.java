package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Playlists;

import java.util.List;

/** The playlists of a Napster list: each its name and number of tracks. */
public class PlaylistAdapter extends RowAdapter<Playlists> {

    public PlaylistAdapter(Fragment fragment) {
    }

    public void setData(List<Playlists> playlists) {
        setItems(playlists);
    }

    @Override
    String titleOf(Playlists item) {
        return item.name;
    }

    @Override
    String subtitleOf(Playlists item) {
        return item.trackCount + " tracks";
    }
}
