/*
 * Shows albums in a list or grid from one grid-item layout. Each cell holds the album name and the
 * artist name, and the showTitle and showSubtitle flags can hide either. setAlbums redraws at
 * once, while the flag setters take effect only on the next redraw.
 */
package com.galsaza.adapter.rhapsody;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Album;
import com.galsaza.omnia.R;

import java.util.ArrayList;
import java.util.List;

/** The albums of a Napster list or grid: each its title and, when shown, its artist. */
public class AlbumAdapter extends BaseAdapter {
    private final Fragment fragment;
    private List<Album> albums = new ArrayList<>();
    /**
     * Protected so the grid subclass can switch them; both are read on every bind.
     */
    protected boolean showTitle = true;
    protected boolean showSubtitle = true;

    public AlbumAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setAlbums(List<Album> albums) {
        // Null becomes empty; the given list is kept, not copied.
        this.albums = albums == null ? new ArrayList<Album>() : albums;
        notifyDataSetChanged();
    }

    /** Grid cells (true) or list rows: both show the title. */
    public void setGridStyle(boolean grid) {
        showTitle = true;
    }

    /** Whether the artist shows under the title. */
    public void setShowDescription(boolean show) {
        // No redraw happens here; the change shows when the rows are next bound.
        showSubtitle = show;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Album getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one layout is used, so any recycled view fits.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rhapsody_album_grid, parent, false);
        }
        Album album = albums.get(position);
        TextView title = convertView.findViewById(R.id.vtitle);
        TextView subtitle = convertView.findViewById(R.id.vsubtitle);
        title.setText(album.name);
        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        subtitle.setText(album.artistName);
        // The subtitle text is set even when hidden, so showing it again needs no rebind of the
        // data.
        subtitle.setVisibility(showSubtitle ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
