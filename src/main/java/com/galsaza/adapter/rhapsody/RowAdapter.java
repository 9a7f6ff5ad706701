/*
 * Base for the simple two-line rows. Subclasses supply an item's title and subtitle text, and
 * getView binds them into one shared row layout, hiding the subtitle line when it is null or
 * empty. setItems keeps the given list and redraws at once.
 */
package com.galsaza.adapter.rhapsody;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.omnia.R;

import java.util.ArrayList;
import java.util.List;

/** The rows of a Napster list: each item's title and subtitle. */
abstract class RowAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<>();

    protected void setItems(List<T> items) {
        // A null list becomes empty, so getCount and getItem never see null.
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    abstract String titleOf(T item);

    abstract String subtitleOf(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Every subclass shares this one layout, so any recycled view can be reused.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rhapsody_row, parent, false);
        }
        T item = items.get(position);
        ((TextView) convertView.findViewById(R.id.vtitle)).setText(titleOf(item));
        String subtitle = subtitleOf(item);
        TextView subtitleView = convertView.findViewById(R.id.vsubtitle);
        subtitleView.setText(subtitle);
        // The line is hidden rather than left blank, so a row without a subtitle takes one line;
        // an artist row shows its name alone.
        subtitleView.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
