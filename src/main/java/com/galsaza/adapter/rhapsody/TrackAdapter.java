package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Tracks;

import java.util.List;

/** The tracks of a Napster list: each its name, and its artist and album. */
public class TrackAdapter extends RowAdapter<Tracks> {

    public TrackAdapter(Fragment fragment) {
    }

    public void setTracks(List<Tracks> tracks) {
        setItems(tracks);
    }

    @Override
    String titleOf(Tracks item) {
        return item.name;
    }

    @Override
    String subtitleOf(Tracks item) {
        return item.artistName + " - " + item.albumName;
    }
}
