/*
 * Shows the device's input sources as icon-and-title cells inflated from item_device_source, and
 * reports the tapped source's type to a listener set from outside. setSources swaps in a new list
 * and redraws every cell. A null list shows nothing.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.omnia.R;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the device's input sources inside the menu's source row; a click hands the
 * source's menu type ("plm_line-in"...) to the listener.
 */
public class DeviceSourceAdapter extends RecyclerView.Adapter<DeviceSourceAdapter.SourceHolder> {

    public interface OnSourceSelectListener {
        void onSourceSelect(String source);
    }

    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 before setSources is called.
     */
    private List<MenuSlidePLMItem> sources = new ArrayList<>();
    private OnSourceSelectListener listener;

    public DeviceSourceAdapter(Context context) {
        this.context = context;
    }

    public void setSources(List<MenuSlidePLMItem> sources) {
        // The caller's list itself is kept, so changes the caller makes to it later show only
        // after another notify.
        this.sources = sources == null ? new ArrayList<MenuSlidePLMItem>() : sources;
        notifyDataSetChanged();
    }

    public void setOnSourceSelectListener(OnSourceSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SourceHolder(LayoutInflater.from(context).inflate(R.layout.item_device_source, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SourceHolder holder, int position) {
        final MenuSlidePLMItem item = sources.get(position);
        holder.icon.setImageResource(item.iconID);
        holder.title.setText(item.title);
        // The title colour is read from the theme each time a cell is bound.
        holder.title.setTextColor(ThemeColors.textColor);
        // The listener field is read at click time, so a listener set after binding still works.
        // With no listener, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSourceSelect(item.type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }

    static class SourceHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        SourceHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.vicon);
            title = view.findViewById(R.id.vtitle);
        }
    }
}
