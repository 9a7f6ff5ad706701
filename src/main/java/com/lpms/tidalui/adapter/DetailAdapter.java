/*
 * Shows the tracks of the first list in its data as RecyclerView rows. Counting, binding and taps
 * all read data.get(0), appendList merges later pages into that same list, and a tap hands the
 * list and row index to DetailDataSource.playItem. No method here notifies the RecyclerView, so
 * the caller has to after setData or appendList.
 */
package com.lpms.tidalui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.omnia.R;
import com.lpms.tidalui.data.DetailDataSource;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a TIDAL detail page: the tracks of its lists (the first list; pages appended to it).
 * A tapped row plays through the data source. In playlist mode rows show the artist and album.
 */
public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.Holder> {
    private final DetailDataSource dataSource;
    private final boolean playlistMode;
    private List<LPPlayMusicList> data;

    public DetailAdapter(DetailDataSource dataSource, boolean playlistMode) {
        this.dataSource = dataSource;
        this.playlistMode = playlistMode;
    }

    public List<LPPlayMusicList> getData() {
        return data;
    }

    public void setData(List<LPPlayMusicList> data) {
        // Only the outer list is copied. The LPPlayMusicList objects stay shared with the caller,
        // so appendList's setList changes the caller's first list too.
        this.data = data == null ? null : new ArrayList<>(data);
    }

    /** Adds a further page's rows to the first list. */
    public void appendList(LPPlayMusicList page) {
        if (page == null || page.getList() == null) {
            return;
        }
        // With no usable first list, the page simply becomes the only list.
        if (data == null || data.isEmpty() || data.get(0) == null) {
            data = new ArrayList<>();
            data.add(page);
            return;
        }
        LPPlayMusicList first = data.get(0);
        // A new row list is built and set back. For example, 20 shown rows plus a 20-row page give
        // 40, which getItemCount reports from then on.
        List<LPPlayItem> rows = first.getList() == null ? new ArrayList<LPPlayItem>() : new ArrayList<>(first.getList());
        rows.addAll(page.getList());
        first.setList(rows);
    }

    private LPPlayMusicList list() {
        return data == null || data.isEmpty() ? null : data.get(0);
    }

    @Override
    public int getItemCount() {
        LPPlayMusicList list = list();
        return list == null || list.getList() == null ? 0 : list.getList().size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tidal_track, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Not null here, since getItemCount returned more than zero for a row to be bound.
        final LPPlayMusicList list = list();
        LPPlayItem item = list.getList().get(position);
        holder.title.setText(item.getTrackName());
        String artist = item.getTrackArtist() == null ? "" : item.getTrackArtist();
        // In playlist mode with an album the subtitle reads "artist - album"; otherwise it shows
        // just the artist, or nothing when the artist is null.
        holder.subtitle.setText(playlistMode && item.getAlbumName() != null ? artist + " - " + item.getAlbumName() : artist);
        final int index = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataSource.playItem(list, index);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tidal_track_title);
            subtitle = view.findViewById(R.id.tidal_track_subtitle);
        }
    }
}
