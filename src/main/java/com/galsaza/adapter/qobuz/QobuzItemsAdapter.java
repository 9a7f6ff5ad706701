package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.omnia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of Qobuz items (albums or artists) for the see-all pages: the item's title and its
 * subtitle; a click on a row reports its position.
 */
abstract class QobuzItemsAdapter extends BaseAdapter {

    /** A row was clicked; position indexes the list handed to setData. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<QobuzBaseItem> data = new ArrayList<>();
    private OnItemClickListener listener;

    QobuzItemsAdapter(Context context, Fragment fragment) {
        this.context = context;
    }

    public void setData(List<QobuzBaseItem> data) {
        this.data = data == null ? new ArrayList<QobuzBaseItem>() : data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The row's first line. */
    protected String title(QobuzBaseItem item) {
        return item.title;
    }

    /** The row's second line. */
    protected abstract String subtitle(QobuzBaseItem item);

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
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_qobuz_see_all, parent, false);
        QobuzBaseItem item = data.get(position);
        ((TextView) row.findViewById(R.id.vitem_title)).setText(title(item));
        ((TextView) row.findViewById(R.id.vitem_subtitle)).setText(subtitle(item));
        // Without a listener the row leaves its clicks to the list (its OnItemClickListener).
        if (listener != null) row.setOnClickListener(v -> listener.onItemClick(position));
        return row;
    }
}
