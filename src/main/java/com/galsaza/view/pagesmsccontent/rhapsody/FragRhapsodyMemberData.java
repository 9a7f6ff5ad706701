/*
 * Lists an artist's albums and opens an album's detail page when one is tapped. setData has to run
 * before the page is shown, because request reads the artist's id and onItemClicked reads items.
 * The base class's hooks are filled in here: AlbumAdapter draws the rows, showItems hands it the
 * list, and request fetches the artist's albums.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.widget.BaseAdapter;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.adapter.rhapsody.AlbumAdapter;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.omnia.R;

import java.util.List;

/**
 * A Napster artist's data, by type: TYPE_ALBUMS (5) its albums (given, or asked for); a click
 * opens the album.
 */
public class FragRhapsodyMemberData extends FragRhapsodyItemsBase<Album> {
    public static final int TYPE_ALBUMS = 5;

    /**
     * Only TYPE_ALBUMS has a request, so any other value given to setType makes request report an
     * IllegalArgumentException to the callback.
     */
    private int type = TYPE_ALBUMS;
    private Artist artist;

    public void setType(int type) {
        this.type = type;
    }

    /** The artist, and its albums when known (null: asked for). */
    public void setData(List<Album> albums, Artist artist) {
        this.artist = artist;
        items = albums;
        setTitle(artist.name);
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
        if (type == TYPE_ALBUMS) {
            RhapsodyRequestAction.getArtistAlbums(artist.id, callback);
        } else {
            callback.onFailure(new IllegalArgumentException("type " + type));
        }
    }

    @Override
    void onItemClicked(int index) {
        FragRhapsodyAlbumDetail frag = new FragRhapsodyAlbumDetail();
        // index is a position in items, so items must already be filled when a click arrives.
        frag.setAlbum(items.get(index));
        replaceFragment(getActivity(), R.id.vfrag, frag, true);
    }
}
