/*
 * Lists the device's input sources as rows from item_input_source, each a title and a check mark.
 * On bind, isCurrent reads the current device's stored play medium, and mediaOf maps the row's
 * menu type to the media strings that stand for it. A match colours the title with the highlight
 * colour and shows the check. setItems copies the given rows into the adapter's own list, and a
 * tap reports the row's position and item to the listener.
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

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.omnia.R;
import com.skin.SkinResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.ThemeColors;

/**
 * The device's input sources on the audio input page: one row each, the one the device plays
 * from (its play medium as the app last stored it) checked; a tap reports the row.
 */
public class InputSourceAdapter extends RecyclerView.Adapter<InputSourceAdapter.SourceHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, MenuSlidePLMItem item);
    }

    private final Context context;
    /**
     * Owned by the adapter: setItems refills it in place, so later changes to the caller's list do
     * not reach the rows.
     */
    private final List<MenuSlidePLMItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public InputSourceAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<MenuSlidePLMItem> sources) {
        items.clear();
        if (sources != null) {
            items.addAll(sources);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SourceHolder(LayoutInflater.from(context).inflate(R.layout.item_input_source, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SourceHolder holder, int position) {
        final MenuSlidePLMItem item = items.get(position);
        holder.title.setText(item.title);
        // Worked out on each bind, so a changed medium shows only once the adapter is notified
        // again.
        boolean current = isCurrent(item.type);
        holder.title.setTextColor(current ? ThemeColors.highlightColor : ThemeColors.textColor);
        holder.check.setImageDrawable(SkinResources.tintDrawable("ic_device_setting_check", ThemeColors.highlightColor));
        // INVISIBLE keeps the check's space, so titles line up whether or not a row is current.
        holder.check.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        // The listener receives the position the row had when it was bound.
        final int index = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(index, item);
                }
            }
        });
    }

    /** Whether the current device's stored play medium is the one the row's type switches to. */
    private boolean isCurrent(String type) {
        DeviceItem device = WAApplication.instance.currentDevice;
        // With no current device or no extended info, no row is checked.
        if (device == null || device.devInfoExt == null) {
            return false;
        }
        String medium = device.devInfoExt.getDlnaPlayMedium();
        for (String m : mediaOf(type)) {
            // Case is ignored, so a stored "LINE-IN" still matches plm_line-in. A null medium
            // matches nothing.
            if (m.equalsIgnoreCase(medium)) {
                return true;
            }
        }
        return false;
    }

    /** The play media (as stored when switching) that a row type stands for. */
    private static List<String> mediaOf(String type) {
        // A null or unknown type gives an empty list, so that row is never checked.
        if (type == null) {
            return new ArrayList<>();
        }
        switch (type) {
            case "plm_line-in": return Arrays.asList("line-in");
            case "plm_line-in2": return Arrays.asList("secord_linein");
            case "plm_radio": return Arrays.asList("fm");
            // A bluetooth row matches both the built-in and the external bluetooth medium.
            case "plm_bluetooth": return Arrays.asList("bluetooth", "extern_bluetooth");
            case "plm_udisk": return Arrays.asList("songlist-local");
            case "plm_tfcard": return Arrays.asList("songlist-local_tf");
            case "plm_optical": return Arrays.asList("optical");
            case "plm_rca": return Arrays.asList("RCA");
            // Both USB row types share the media PCUSB and external_usb, so either row is checked
            // when one of them is stored.
            case "plm_ext_usb":
            case "plm_pc_usb": return Arrays.asList("PCUSB", "external_usb");
            case "plm_coaxial": return Arrays.asList("CO_AXIAL");
            case "plm_xlr": return Arrays.asList("XLR");
            case "PLM_HDMI": return Arrays.asList("HDMI");
            case "PLM_CLOUD_PLAY": return Arrays.asList("none", "");
            case "PLM_CD": return Arrays.asList("CD");
            case "plm_phono": return Arrays.asList("phono");
            case "plm_optical2": return Arrays.asList("SECOND_OPTICAL");
            case "plm_coaxial2": return Arrays.asList("SECOND_CO_AXIAL");
            case "plm_arc": return Arrays.asList("ARC");
            default: return new ArrayList<>();
        }
    }

    static class SourceHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView check;

        SourceHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_source_name);
            check = view.findViewById(R.id.iv_source_check);
        }
    }
}
