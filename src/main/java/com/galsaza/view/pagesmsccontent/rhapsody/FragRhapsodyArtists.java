/*
 * Gives FragRhapsodyItemsBase its artist parts: an ArtistAdapter to show them and a request for
 * the top artists, with 100 and 0 passed as the count and start. The request is narrowed to the
 * first genre of tag when a tag is set. A click opens that artist's detail page in the vfrag
 * container, with a back-stack entry.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.widget.BaseAdapter;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.adapter.rhapsody.ArtistAdapter;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.omnia.R;

import java.util.List;

/** The popular artists (of the tag's first genre when a tag is set); a click opens the artist. */
public class FragRhapsodyArtists extends FragRhapsodyItemsBase<Artist> {
    private Tag tag;

    public FragRhapsodyArtists() {
        // Artist lists are shown inside other pages, so the header is off unless setShowHeader
        // turns it on.
        showHeader = false;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    @Override
    BaseAdapter createAdapter() {
        return new ArtistAdapter(this);
    }

    @Override
    void showItems(BaseAdapter adapter, List<Artist> items) {
        ((ArtistAdapter) adapter).setData(items);
    }

    @Override
    void request(ListCallback<Artist> callback) {
        // No tag sends a null genre id; with a tag, its first genre is used.
        RhapsodyRequestAction.getTopArtists(tag == null ? null : tag.genres.get(0).id, 100, 0, callback);
    }

    @Override
    void onItemClicked(int index) {
        FragRhapsodyArtistDetail frag = new FragRhapsodyArtistDetail();
        // items is filled by the time a row can be clicked, so the position indexes the loaded
        // artists.
        frag.setArtist(items.get(index));
        replaceFragment(getActivity(), R.id.vfrag, frag, true);
    }
}
