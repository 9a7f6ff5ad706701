/*
 * Builds a dialog with a skin-string title and two buttons. The callback is read when Rate is
 * clicked, so setCallback may come after construction or even after show.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.omnia.R;
import com.skin.SkinResources;

/** Asks the user to rate the app: "Rate" closes it and calls {@link RatingDialogCallback#onRate}, "Later" only closes it. */
public class RatingDialog extends Dialog {

    public interface RatingDialogCallback {
        void onRate();
    }

    private RatingDialogCallback callback;

    public RatingDialog(Context context) {
        super(context);
        setContentView(R.layout.dlg_rating);
        ((TextView) findViewById(R.id.rating_title)).setText(SkinResources.getString("setting_Rate_us"));
        Button rate = findViewById(R.id.rating_rate);
        rate.setText(SkinResources.getString("setting_Rate"));
        // Dismisses before onRate, so the dialog is gone by the time the callback opens anything;
        // with no callback the button only closes it.
        rate.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onRate();
            }
        });
        Button later = findViewById(R.id.rating_later);
        later.setText(SkinResources.getString("setting_Later"));
        later.setOnClickListener(v -> dismiss());
    }

    public void setCallback(RatingDialogCallback callback) {
        this.callback = callback;
    }
}
