/*
 * Builds a full-width popup of text rows stacked top to bottom in the order they are added. Each
 * row is a TextView with the given id and text. A tap on a row closes the popup first and then
 * runs that row's action.
 */
package com.zentalia.lpmstuneinui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup of text rows, one per choice; a tap on a row closes the popup and runs the row's action.
 */
class MenuPopupWindow extends PopupWindow {
    private final LinearLayout rows;

    MenuPopupWindow(Context context) {
        super(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(0xFF202020);
        setContentView(rows);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        // Focusable and touchable outside, so a tap outside the popup or the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * The id lets the row be found by that id. The action is run on every tap, so it must not be
     * null.
     */
    void addRow(int id, String text, final Runnable action) {
        TextView row = new TextView(rows.getContext());
        row.setId(id);
        row.setText(text);
        row.setTextColor(0xFFFFFFFF);
        row.setPadding(40, 30, 40, 30);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the action runs, so an action that opens another popup or page
                // finds this one already closed.
                dismiss();
                action.run();
            }
        });
        rows.addView(row);
    }
}
