/*
 * Shows a popup with two options and a cancel row. Each option closes the popup and then calls the
 * matching callback method, if a callback is set. Cancel and a touch outside only close it. The
 * labels are skin strings looked up by fixed keys. The listeners read the callback field at tap
 * time, so setCallback can come at any point before a tap.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.omnia.R;
import com.skin.SkinResources;

/**
 * Bottom popup asking which device model a settings entry is for: the first option is the WiiM
 * Mini, the second the WiiM Pro. Choosing one closes the popup.
 */
public class OptionPopupWindow extends PopupWindow {

    public interface OptionPopupCallback {
        void onFirstOption();

        void onSecondOption();
    }

    private OptionPopupCallback callback;

    /**
     * parent is the view the popup is shown over.
     */
    public OptionPopupWindow(Activity activity, View parent) {
        // A focusable popup, as wide as the screen and as tall as its content.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_option_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        TextView first = content.findViewById(R.id.option_first);
        TextView second = content.findViewById(R.id.option_second);
        first.setText(SkinResources.getString("WiiM Mini"));
        second.setText(SkinResources.getString("WiiM Pro"));
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, so the callback runs with the popup already closed; with no
                // callback the tap only closes it.
                dismiss();
                if (callback != null) {
                    callback.onFirstOption();
                }
            }
        });
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onSecondOption();
                }
            }
        });
        content.findViewById(R.id.option_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A transparent background plus setOutsideTouchable lets an outside touch close the popup
        // without calling either callback method.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setCallback(OptionPopupCallback callback) {
        this.callback = callback;
    }
}
