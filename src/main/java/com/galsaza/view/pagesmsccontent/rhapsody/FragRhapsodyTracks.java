package com.galsaza.view.pagesmsccontent.rhapsody;

import android.widget.BaseAdapter;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.adapter.rhapsody.TrackAdapter;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.model.rhapsody.Tracks;

import java.util.List;

/**
 * The popular tracks (of the tag's first genre when a tag is set): a click plays them on the
 * device from that track, a long click opens the track's "more" popup.
 */
public class FragRhapsodyTracks extends FragRhapsodyItemsBase<Tracks> {
    private Tag tag;

    public FragRhapsodyTracks() {
        showHeader = false;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    @Override
    BaseAdapter createAdapter() {
        return new TrackAdapter(this);
    }

    @Override
    void showItems(BaseAdapter adapter, List<Tracks> items) {
        ((TrackAdapter) adapter).setTracks(items);
    }

    @Override
    void request(ListCallback<Tracks> callback) {
        RhapsodyRequestAction.getTopTracks(tag == null ? null : tag.genres.get(0).id, 100, 0, callback);
    }

    @Override
    void onItemClicked(int index) {
        playTracks(tag == null ? serviceName() : tag.name, "top-tracks", "", items, index);
    }

    @Override
    void onItemLongClicked(int index) {
        showTrackMore(items.get(index));
    }
}
