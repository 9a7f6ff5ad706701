/*
 * Lists the user's playlists. Each row has a title, the owner name when the item is a playlist
 * item, a delete mark and a delete button. Edit mode shows the mark on every row, and the button
 * only on rows whose playlist has bClickedDel set. The adapter never changes that flag itself: it
 * only reports positions to its three listeners and redraws when edit mode changes.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.omnia.R;
import com.skin.SkinResources;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's playlists (own and followed): name and owner. In edit mode each row has a delete
 * mark; the mark shows the row's delete button (onDeleteStatus), the button asks to delete
 * (onDeleteClick), and a click on a row with a button showing hides it again (onItemRefresh).
 */
public class QobuzPlaylistAdapter extends BaseAdapter {

    public interface OnDeleteStatusListener {
        void onDeleteStatus(int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    public interface OnItemRefreshListener {
        void onItemRefresh(int position);
    }

    private final Context context;
    private List<QobuzBaseItem> items = new ArrayList<>();
    private boolean editMode;
    private OnDeleteStatusListener deleteStatusListener;
    private OnDeleteClickListener deleteClickListener;
    private OnItemRefreshListener itemRefreshListener;

    public QobuzPlaylistAdapter(Context context, Fragment fragment) {
        this.context = context;
    }

    public void setItems(List<QobuzBaseItem> items) {
        // Null becomes empty. The list is kept as given, and the rows do not change until
        // notifyDataSetChanged.
        this.items = items == null ? new ArrayList<QobuzBaseItem>() : items;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // The redraw makes every row show or hide its mark and button.
        notifyDataSetChanged();
    }

    public void setOnDeleteStatusListener(OnDeleteStatusListener listener) {
        deleteStatusListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        deleteClickListener = listener;
    }

    public void setOnItemRefreshListener(OnItemRefreshListener listener) {
        itemRefreshListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_qobuz_playlist, parent, false);
        QobuzBaseItem item = items.get(position);
        // Items of other types still show a title, but they get no owner and never show the delete
        // button.
        QobuzPlaylistItem playlist = item instanceof QobuzPlaylistItem ? (QobuzPlaylistItem) item : null;
        ((TextView) row.findViewById(R.id.vitem_title)).setText(item.title);
        ((TextView) row.findViewById(R.id.vitem_subtitle)).setText(playlist == null ? "" : playlist.owner_name);
        TextView mark = row.findViewById(R.id.vdel_status);
        TextView delete = row.findViewById(R.id.vdelete);
        mark.setVisibility(editMode ? View.VISIBLE : View.GONE);
        delete.setText(SkinResources.getString("qobuz_Delete"));
        // The button needs edit mode, a playlist item and its bClickedDel flag together. With edit
        // mode off it stays hidden even when the flag is set.
        delete.setVisibility(editMode && playlist != null && playlist.bClickedDel ? View.VISIBLE : View.GONE);
        mark.setOnClickListener(v -> {
            if (deleteStatusListener != null) deleteStatusListener.onDeleteStatus(position);
        });
        delete.setOnClickListener(v -> {
            if (deleteClickListener != null) deleteClickListener.onDeleteClick(position);
        });
        // Row clicks are set on each bind, because a recycled row may still hold the edit-mode
        // handler.
        if (editMode) {
            row.setOnClickListener(v -> {
                if (itemRefreshListener != null) itemRefreshListener.onItemRefresh(position);
            });
        } else {
            // Outside edit mode the row leaves its clicks to the grid (it opens the playlist).
            row.setOnClickListener(null);
            // setOnClickListener makes a view clickable even with null. Resetting clickable to
            // false lets the touch reach the containing view's own item click.
            row.setClickable(false);
        }
        return row;
    }
}
