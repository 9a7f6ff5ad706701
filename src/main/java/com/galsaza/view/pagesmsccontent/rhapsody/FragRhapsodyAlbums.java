package com.galsaza.view.pagesmsccontent.rhapsody;

import android.widget.BaseAdapter;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.adapter.rhapsody.AlbumAdapter;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.omnia.R;

import java.util.List;

/**
 * The popular albums (of the tag's first genre when a tag is set), or the albums given; a click
 * opens the album.
 */
public class FragRhapsodyAlbums extends FragRhapsodyItemsBase<Album> {
    private Tag tag;

    public FragRhapsodyAlbums() {
        showHeader = false;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    /** Albums to show instead of asking for the popular ones. */
    public void setAlbums(List<Album> albums) {
        items = albums;
    }

    @Override
    BaseAdapter createAdapter() {
        return new AlbumAdapter(this);
    }

    @Override
    void showItems(BaseAdapter adapter, List<Album> items) {
        ((AlbumAdapter) adapter).setAlbums(items);
    }

    @Override
    void request(ListCallback<Album> callback) {
        RhapsodyRequestAction.getTopAlbums(tag == null ? null : tag.genres.get(0).id, 100, 0, callback);
    }

    @Override
    void onItemClicked(int index) {
        FragRhapsodyAlbumDetail frag = new FragRhapsodyAlbumDetail();
        frag.setAlbum(items.get(index));
        replaceFragment(getActivity(), R.id.vfrag, frag, true);
    }
}
