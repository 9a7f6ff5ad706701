/*
 * Lists radio search results in a ListView, one inflated row per result with its title and
 * description in theme colours. On the All tab, the description is prefixed with a localized kind
 * name derived from the item's class. A tap sends the row's position and the live result list to
 * the item-click listener. A long press, when a long-click listener is set, sends the position and
 * the item.
 */
package com.galsaza.adapter.qingting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.model.qingting.QingTingItem;
import com.galsaza.model.qingting.search.SearchAlbumItem;
import com.galsaza.model.qingting.search.SearchResultItem;
import com.galsaza.model.qingting.search.SearchStationItem;
import com.galsaza.omnia.R;
import com.skin.SkinResources;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The rows of QingTing FM results (title and description). A tap on a row reaches the item-click
 * listener with the row's position and the list, a long press the long-click listener.
 */
public class QingTingSearchAdapter extends BaseAdapter {

    /** The rows' more-menu hook; the pages that show these rows take none. */
    public interface ItemMenuListener {
    }

    public interface OnItemClickListener {
        void onItemClick(int position, List<SearchResultItem> items);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, QingTingItem item);
    }

    private final Context context;
    private List<SearchResultItem> items = new ArrayList<>();
    /** 0 All, 1 Station, 2 Album, 3 Program: the tab the rows belong to. */
    private int tabType;
    private ItemMenuListener itemMenuListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public QingTingSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Read in getView, so a change shows only once the rows are bound again.
     */
    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    /** Shows items (the list itself, not a copy); null shows none. */
    public void setItems(List<SearchResultItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public List<SearchResultItem> getItems() {
        return items;
    }

    public void setItemMenuListener(ItemMenuListener listener) {
        this.itemMenuListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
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
        // A recycled row is reused as is. Every field it shows is set again below, so nothing of
        // its previous item remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_qingting_search, parent, false);
        final SearchResultItem item = items.get(position);
        TextView title = row.findViewById(R.id.vtitle);
        TextView description = row.findViewById(R.id.vdescription);
        title.setText(item.title);
        // Colours are read from the theme on each bind, so a theme change shows on the next
        // redraw.
        title.setTextColor(ThemeColors.textColor);
        // On the All tab the row also names its kind.
        description.setText(tabType == 0 ? kindName(item) + " · " + item.description : item.description);
        description.setTextColor(ThemeColors.secondaryTextColor);
        // position is captured at bind time. The listener gets the live list, so it indexes the
        // same data the row was drawn from.
        row.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, items);
            }
        });
        // Long-press handling is set or cleared on each bind, because a recycled row may still
        // carry a handler from an earlier bind.
        if (onItemLongClickListener != null) {
            row.setOnLongClickListener(v -> {
                onItemLongClickListener.onItemLongClick(position, item);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            });
        } else {
            // Clearing the handler does not reset the long-clickable flag, so that flag is also
            // turned off here. Otherwise a recycled row would still take long presses.
            row.setOnLongClickListener(null);
            row.setLongClickable(false);
        }
        return row;
    }

    /**
     * Station items map to the station label, album items to the album label, and any other result
     * to the programme label. Each string is looked up by name in the skin resources.
     */
    private static String kindName(SearchResultItem item) {
        return SkinResources.getString(item instanceof SearchStationItem ? "qingtingfm_Radio_Station"
                : item instanceof SearchAlbumItem ? "qingtingfm_Album" : "qingtingfm_Programme");
    }
}
