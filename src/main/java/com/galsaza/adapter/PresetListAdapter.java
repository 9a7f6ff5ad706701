/*
 * Backs a list of the device's preset slots, building each row as a bare TextView. Each row shows
 * the one-based slot number, the slot's name, and a trailing star when the slot's source equals
 * the configured source type. setItems supplies the slots and setSourceType the source to mark. A
 * tap on any row passes its zero-based index and the current list to the registered callback.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.teleal.cling.c.a.a.x.PresetSlot;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's preset slots, one row each: the slot number and the name it holds (empty for a
 * free slot). Choosing a row reports its index and the whole slot list.
 */
public class PresetListAdapter extends BaseAdapter {

    public interface ListItemCallback {
        void onItemChosen(int index, List<PresetSlot> items);
    }

    private final Context context;
    private List<PresetSlot> items = new ArrayList<>();
    private ListItemCallback callback;
    /** Slots holding this source are marked. */
    private String sourceType;

    public PresetListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<PresetSlot> items) {
        // A null list becomes an empty one, so getCount and getView never see null. The given list
        // is kept, not copied, so later changes to it show after notifyDataSetChanged.
        this.items = items != null ? items : new ArrayList<PresetSlot>();
        notifyDataSetChanged();
    }

    public List<PresetSlot> getItems() {
        return items;
    }

    public void setCallback(ListItemCallback callback) {
        this.callback = callback;
    }

    public void setSourceType(String sourceType) {
        // No redraw happens here; the star moves on the next time the rows are bound.
        this.sourceType = sourceType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PresetSlot getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView. Padding is converted from dp on
        // each bind: 12 dp at density 2.0 gives 24 px.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        PresetSlot item = items.get(position);
        // A null slot or one with no name shows an empty name, so a free slot reads as its number
        // alone.
        String name = item == null || TextUtils.isEmpty(item.name) ? "" : item.name;
        // The mark needs a non-empty source type, so with none set no row is starred.
        boolean marked = item != null && !TextUtils.isEmpty(sourceType) && sourceType.equals(item.source);
        // position + 1 numbers the slots from one: row 0 reads "1  name", or "1  name  *" when
        // marked.
        row.setText((position + 1) + "  " + name + (marked ? "  *" : ""));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Hands over the live list, not a copy, with the index captured when the row
                    // was bound.
                    callback.onItemChosen(position, items);
                }
            }
        });
        return row;
    }
}
