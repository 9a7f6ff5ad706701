/*
 * Lists artists by name only. subtitleOf returns null, which the shared row adapter treats as no
 * subtitle and hides that line.
 */
package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Artist;

import java.util.List;

/** The artists of a Napster list. */
public class ArtistAdapter extends RowAdapter<Artist> {

    public ArtistAdapter(Fragment fragment) {
    }

    public void setData(List<Artist> artists) {
        setItems(artists);
    }

    @Override
    String titleOf(Artist item) {
        return item.name;
    }

    @Override
    String subtitleOf(Artist item) {
        return null;
    }
}
