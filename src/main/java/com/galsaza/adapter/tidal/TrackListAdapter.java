/*
 * Lists featured items of one kind, chosen by the type passed with the data. Each row shows the
 * title, and the artist except for type 0. Only type 3 rows show the more button, which calls the
 * items-loaded listener with the row position in the pagerId slot and the whole live list. A tap
 * on the row itself sends only the position to the item click listener. Both listeners are
 * optional, and while either is null its tap does nothing.
 */
package com.galsaza.adapter.tidal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.omnia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of TIDAL featured items (type 0 playlists, 1 artists, 2 albums, 3 tracks): a tap reaches
 * the item click listener; track rows have a "more" button that hands the rows and the row's
 * position to the items-loaded listener.
 */
public class TrackListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemsLoadedListener {
        void onItemsLoaded(int pagerId, List<TiDalTracksBaseItem> data);
    }

    private final Context context;
    private List<TiDalTracksBaseItem> data = new ArrayList<>();
    /**
     * One type applies to every row; no item carries its own.
     */
    private int type;
    private OnItemClickListener itemClickListener;
    private OnItemsLoadedListener itemsLoadedListener;

    public TrackListAdapter(Context context) {
        this.context = context;
    }

    /** The rows (the list itself, so later changes show on notifyDataSetChanged) and their type. */
    public void setData(List<TiDalTracksBaseItem> data, int type) {
        this.data = data == null ? new ArrayList<TiDalTracksBaseItem>() : data;
        // The type is stored with the data in one call, and the redraw follows at once.
        this.type = type;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemsLoadedListener(OnItemsLoadedListener listener) {
        this.itemsLoadedListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // One layout serves every type. The more button is shown or hidden on each bind, so a
        // recycled row from another type does not keep it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_tidal_list_row, parent, false);
        TiDalTracksBaseItem item = data.get(position);
        ((TextView) view.findViewById(R.id.tidal_row_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.tidal_row_subtitle)).setText(type == 0 ? "" : item.artist);
        View more = view.findViewById(R.id.tidal_row_more);
        more.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        // Listeners are reattached on every bind, so a recycled row reports its new position, not
        // its old one.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemsLoadedListener != null) {
                    // A tap on the third row passes 2 and the full list, not a copy.
                    itemsLoadedListener.onItemsLoaded(position, data);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        return view;
    }
}
