/*
 * Builds a bottom-anchored choice sheet entirely in code. build() creates the content column
 * (hidden title row, cancel row) and the Dialog, and every setter, addSheetItem and show act on
 * those objects, so build() must be called first. Choices are inserted above the cancel row in the
 * order they are added. A choice closes the sheet with dismiss, which does not reach the cancel
 * listener; the cancel row, back and outside touches go through cancel and reach the
 * OnSheetCancelListener.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices from the bottom of the screen: an optional title, one row per choice and a
 * cancel row. A choice closes the sheet and reports its index (1 for the first); cancel, back or a
 * touch outside close it and report onCancel.
 */
public class ActionSheetDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public interface OnSheetCancelListener {
        void onCancel();
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    private TextView titleView;
    private TextView cancelView;
    /**
     * Only its size is used, to number each new choice.
     */
    private final List<TextView> items = new ArrayList<>();
    private OnSheetCancelListener cancelListener;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog build() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Created first and hidden, so the title row stays at index 0 above every choice and
        // appears only when setTitle gets a non-empty text.
        titleView = row("");
        titleView.setVisibility(View.GONE);
        content.addView(titleView);
        cancelView = row("Cancel");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so the OnCancelListener set in build runs and
                // reports onCancel.
                dialog.cancel();
            }
        });
        content.addView(cancelView);
        dialog = new Dialog(context);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (dialog.getWindow() != null) dialog.getWindow().setGravity(Gravity.BOTTOM);
        // cancelListener is read when the cancel happens, so setOnCancelListener may be called
        // before or after build.
        dialog.setOnCancelListener(d -> {
            if (cancelListener != null) cancelListener.onCancel();
        });
        return this;
    }

    /**
     * Like the other setters, this dereferences objects made in build and fails if called before
     * it.
     */
    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog setCancelTextColor(int color) {
        cancelView.setTextColor(color);
        return this;
    }

    /**
     * A null or empty title hides the row again.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public ActionSheetDialog addSheetItem(String text, int color, final OnSheetItemClickListener listener) {
        TextView item = row(text);
        item.setTextColor(color);
        items.add(item);
        // Read after the add, so numbering starts at 1: the third choice added reports 3.
        final int which = items.size();
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the dialog's cancel listener, so a choice never also
                // reports onCancel.
                dialog.dismiss();
                if (listener != null) listener.onClick(which);
            }
        });
        // Choices go above the cancel row.
        content.addView(item, content.indexOfChild(cancelView));
        return this;
    }

    public void setOnCancelListener(OnSheetCancelListener listener) {
        cancelListener = listener;
    }

    public void show() {
        dialog.show();
    }

    private TextView row(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // 14 dp turned into pixels: at density 2.0 the padding is 28 px on each side.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        // The one-argument setTextSize is in sp, so this is 17 sp.
        view.setTextSize(17);
        return view;
    }
}
