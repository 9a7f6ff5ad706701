/*
 * Shows a single-button notice dialog over an activity and keeps at most one such dialog per
 * instance. show first drops any dialog this instance still holds, then builds a new
 * non-cancelable one from the tips layout. dismiss both closes that dialog and forgets it.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.omnia.R;

/**
 * A notice with one button (e.g. "your account has logged out / I got it").
 */
public class TipsDialog {

    private Dialog dialog;

    /**
     * Shows title (hidden when empty), message and a button that runs listener.
     */
    public void show(Activity activity, String title, String message, String button,
                     View.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) return;
        dismiss();
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_tips);
        // Back presses and outside touches don't close it, so the button is the only way out.
        dialog.setCancelable(false);
        TextView titleView = dialog.findViewById(R.id.tips_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.tips_message)).setText(message);
        Button buttonView = dialog.findViewById(R.id.tips_button);
        buttonView.setText(button);
        // A given listener replaces closing entirely: the dialog stays up unless that listener
        // calls dismiss.
        buttonView.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
