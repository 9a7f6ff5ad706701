/*
 * A full-width, focusable popup whose option rows are built in code from SongOptionItem entries,
 * optionally headed by the chosen track's title and closed by a cancel row. The caller sets the
 * tracks and the track mode first, then calls setOptionItems, which reads both to build the title
 * and rows, and then shows the popup. A row tap passes its entry's index in the item list and the
 * current track list to the option listener.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.omnia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The options popup of a track page: the chosen track's title, one row per visible option and a
 * cancel row.
 */
public class SongOptionsPopup extends PopupWindow {

    public interface OnOptionClickListener {
        void onOptionClick(int index, List<AlbumInfo> tracks);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /** The tracks the popup was opened for, and which of them was chosen. */
    public List<AlbumInfo> albumInfos = new ArrayList<>();
    /**
     * Not range-checked when set; setOptionItems shows no title when it falls outside albumInfos,
     * for example -1.
     */
    public int selectedPosition = 0;

    private final Activity activity;
    private final TextView titleView;
    private final LinearLayout listView;
    private final TextView cancelView;
    private boolean trackMode;
    private OnOptionClickListener optionClickListener;
    private OnCancelListener cancelListener;

    public SongOptionsPopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_song_options, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        View content = getContentView();
        titleView = content.findViewById(R.id.option_title);
        listView = content.findViewById(R.id.option_list);
        cancelView = content.findViewById(R.id.option_cancel);
        // A transparent background together with outside touch lets a tap outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener runs before the popup is dismissed; without a listener the
                // row only dismisses.
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });
    }

    public void setTracks(List<AlbumInfo> tracks, int position) {
        // A null list becomes an empty one, so the later size and get calls need no null check.
        albumInfos = tracks != null ? tracks : new ArrayList<AlbumInfo>();
        selectedPosition = position;
    }

    /** In track mode the chosen track's title heads the popup. */
    public void setTrackMode(boolean trackMode) {
        this.trackMode = trackMode;
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        optionClickListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    /**
     * Builds one row per visible item; a row reports its index in items.
     */
    public void setOptionItems(List<SongOptionItem> items) {
        // Rows from an earlier call are removed first, so calling this again rebuilds the list
        // instead of appending to it.
        listView.removeAllViews();
        AlbumInfo track = selectedPosition >= 0 && selectedPosition < albumInfos.size()
                ? albumInfos.get(selectedPosition) : null;
        // The title is read now, so setTracks and setTrackMode must be called before this to take
        // effect.
        if (trackMode && track != null) {
            titleView.setText(track.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            final SongOptionItem item = items.get(i);
            if (item == null || !item.bVisible) continue;
            // index is the place in items with hidden entries counted: for items [hidden A,
            // visible B] one row is built, and it reports 1.
            final int index = i;
            TextView row = new TextView(activity);
            row.setText(item.strTitle);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 12 dp converted to pixels: at density 2.0 this gives 24.
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            if (item.icon_ID != 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.icon_ID, 0, 0, 0);
                row.setCompoundDrawablePadding(padding);
            }
            // A disabled row takes no clicks and is drawn at half opacity.
            row.setEnabled(item.bEnable);
            row.setAlpha(item.bEnable ? 1f : 0.5f);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and albumInfos are read at click time, so setters called after
                    // the rows are built still apply to them.
                    if (optionClickListener != null) {
                        optionClickListener.onOptionClick(index, albumInfos);
                    }
                }
            });
            listView.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
