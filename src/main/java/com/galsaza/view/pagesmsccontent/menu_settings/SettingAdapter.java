/*
 * Shows the rows of the settings page in a RecyclerView. setData replaces the whole list and
 * refreshes every row. onBindViewHolder fills the title, the value text and the arrow of each
 * ContentSettingItem, and a tap passes the row's current position and its item to the listener set
 * with setItemClickListener.
 */
package com.galsaza.view.pagesmsccontent.menu_settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.omnia.R;
import com.skin.SkinResources;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/** The rows of the app settings page; a tap on a row goes to the item click listener. */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position, ContentSettingItem item);
    }

    private final Context context;
    /**
     * Starts empty so getItemCount works before setData. setData then keeps the caller's list
     * itself, not a copy.
     */
    private List<ContentSettingItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public SettingAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ContentSettingItem> items) {
        this.items = items;
        // No diff is computed, so every visible row is bound again.
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_content_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ContentSettingItem item = items.get(position);
        holder.title.setText(item.title);
        // The colour is read from ThemeColors on every bind, so rows pick up a changed colour the
        // next time they are bound.
        holder.title.setTextColor(ThemeColors.textColor);
        holder.desc.setText(item.sub_desc);
        // A null or empty value hides the text view with GONE, so it takes no space.
        holder.desc.setVisibility(item.sub_desc == null || item.sub_desc.isEmpty() ? View.GONE : View.VISIBLE);
        int more = SkinResources.getDrawableId(item.icon_more_name);
        // An id of 0 is treated as no drawable: the arrow shows only when bvisibleMore is set and
        // the id is nonzero.
        holder.more.setVisibility(item.bvisibleMore && more != 0 ? View.VISIBLE : View.GONE);
        if (more != 0) {
            holder.more.setImageResource(more);
        }
        // getAdapterPosition is read at tap time, so the position stays current if rows have
        // shifted since this bind. The item is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list set through setData counts as no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the view tree
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;
        final ImageView more;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.setting_item_title);
            desc = view.findViewById(R.id.setting_item_desc);
            more = view.findViewById(R.id.setting_item_more);
        }
    }
}
