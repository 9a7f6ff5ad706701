/*
 * Shows streaming-quality options as check boxes, each taking its name, checked state and enabled
 * state from its item. A tap does not keep the box's own toggle: the shown check follows only the
 * item's bChecked flag, and the tap just reports the row's position to the listener.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.galsaza.model.qobuz.QobuzStreamingItem;
import com.galsaza.omnia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice rows (the Qobuz streaming qualities): each its label and check mark, greyed when
 * it cannot be chosen; a tap reports the row's position.
 */
public class ChoiceListAdapter extends BaseAdapter {

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    private final Context context;
    private List<QobuzStreamingItem> items = new ArrayList<>();
    private ItemSelectListener listener;

    public ChoiceListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<QobuzStreamingItem> items) {
        // Keeps the caller's list; null becomes empty.
        this.items = items == null ? new ArrayList<QobuzStreamingItem>() : items;
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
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
                : LayoutInflater.from(context).inflate(R.layout.item_qobuz_choice, parent, false);
        QobuzStreamingItem item = items.get(position);
        CheckBox box = row.findViewById(R.id.vchoice);
        box.setText(item.name);
        box.setChecked(item.bChecked);
        box.setEnabled(item.enable);
        // A disabled row is drawn at 40% opacity, on top of the disabled box.
        row.setAlpha(item.enable ? 1f : 0.4f);
        box.setOnClickListener(v -> {
            // The CheckBox has already toggled itself when this runs. Setting it back to the
            // item's flag keeps it showing the model until the items change and the rows are
            // redrawn.
            box.setChecked(items.get(position).bChecked);
            if (listener != null) listener.onItemSelected(position);
        });
        return row;
    }
}
