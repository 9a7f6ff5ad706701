package com.galsaza.view.dlg;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.adapter.PresetListAdapter;
import com.galsaza.omnia.R;

import org.teleal.cling.c.a.a.x.PresetSlot;

import java.util.List;

/**
 * Popup listing the device's preset slots to save the current item into.
 */
public class PresetDialog extends PopupWindow {

    private final TextView titleView;
    private final TextView hintView;
    private final PresetListAdapter adapter;

    public PresetDialog(Activity activity) {
        this(activity, null);
    }

    /**
     * With a sourceType, the slots that already hold that source are marked.
     */
    public PresetDialog(Activity activity, String sourceType) {
        super(LayoutInflater.from(activity).inflate(R.layout.dialog_preset, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        titleView = content.findViewById(R.id.preset_title);
        hintView = content.findViewById(R.id.preset_hint);
        adapter = new PresetListAdapter(activity);
        adapter.setSourceType(sourceType);
        ((ListView) content.findViewById(R.id.preset_list)).setAdapter(adapter);
        content.findViewById(R.id.preset_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setItemCallback(PresetListAdapter.ListItemCallback callback) {
        adapter.setCallback(callback);
    }

    public void setPresetItems(List<PresetSlot> items) {
        adapter.setItems(items);
    }

    /** The slot now holds item; its row is redrawn. */
    public void updatePresetItem(PresetSlot item) {
        adapter.notifyDataSetChanged();
    }

    /** The save into slot index failed; the slot is shown as item (set back by the caller). */
    public void resetPresetItem(PresetSlot item, int index) {
        List<PresetSlot> items = adapter.getItems();
        if (index >= 0 && index < items.size() && items.get(index) != item) {
            items.set(index, item);
        }
        adapter.notifyDataSetChanged();
    }

    /** A saved preset replaced the one named oldName; the popup says which. */
    public void onPresetReplaced(String oldName, String oldImage) {
        if (TextUtils.isEmpty(oldName)) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setText(oldName);
            hintView.setVisibility(View.VISIBLE);
        }
    }
}
