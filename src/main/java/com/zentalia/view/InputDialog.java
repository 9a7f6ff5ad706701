/*
 * Shows a dialog built from R.layout.dialog_input, with a title, one text field and confirm and
 * cancel buttons. The constructor sets the texts and wires both buttons. Each click reads
 * autoDismiss and the listener at that moment, so both setters can be called at any time, even
 * while the dialog is showing.
 */
package com.zentalia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.omnia.R;

/**
 * Asks for one line of text (e.g. a new playlist's name) with confirm and cancel buttons.
 */
public class InputDialog extends Dialog {

    public interface OnInputListener {
        /** Confirm was pressed with the text typed. */
        void onInput(String str);

        void onCancel();
    }

    private final EditText editText;
    private OnInputListener listener;
    /** Close the dialog by itself when a button is pressed. */
    private boolean autoDismiss = true;

    public InputDialog(Context context, int themeResId, String title, String confirm, String cancel) {
        super(context, themeResId);
        setContentView(R.layout.dialog_input);
        ((TextView) findViewById(R.id.input_title)).setText(title);
        editText = findViewById(R.id.input_edit);
        Button confirmButton = findViewById(R.id.input_confirm);
        Button cancelButton = findViewById(R.id.input_cancel);
        confirmButton.setText(confirm);
        cancelButton.setText(cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. The text is still read from
                // the EditText afterwards, since dismissing doesn't clear it.
                if (autoDismiss) dismiss();
                // Without a listener, a click only dismisses, or does nothing when autoDismiss is
                // false.
                if (listener != null) {
                    listener.onInput(editText.getText().toString());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoDismiss) dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * With false, the buttons leave the dialog open, so the listener must call dismiss itself.
     * That lets it keep the dialog up, for example when the typed text isn't accepted.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }
}
