/*
 * Builds a dialog from a fixed layout; the setters fill in its texts and colours after
 * construction. Once a listener is set it replaces the buttons' default close, so neither button
 * dismisses and the listener must call dismiss itself. Without a listener each button only closes
 * the dialog.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.omnia.R;

/**
 * A question with a confirm and a cancel button (or only confirm).
 */
public class TwoButtonDialog extends Dialog {

    public interface OnButtonClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private OnButtonClickListener listener;

    /**
     * themeResId goes straight to Dialog and picks the window's style.
     */
    public TwoButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_two_button);
        titleView = findViewById(R.id.two_button_title);
        messageView = findViewById(R.id.two_button_message);
        cancelButton = findViewById(R.id.two_button_cancel);
        confirmButton = findViewById(R.id.two_button_confirm);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                } else {
                    dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, confirm leaves the dialog open, so the listener decides
                // whether and when it closes.
                if (listener != null) {
                    listener.onConfirmClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /**
     * color is a colour int passed to setTextColor, not a resource id.
     */
    public void setCancelButton(String text, int color) {
        cancelButton.setText(text);
        cancelButton.setTextColor(color);
    }

    public void setConfirmButton(String text, int color) {
        confirmButton.setText(text);
        confirmButton.setTextColor(color);
    }

    /** With false only the confirm button shows. */
    public void setShowTwoButtons(boolean showTwo) {
        // GONE rather than INVISIBLE, so the hidden cancel button takes no space in the layout.
        cancelButton.setVisibility(showTwo ? View.VISIBLE : View.GONE);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
