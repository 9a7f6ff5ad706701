/*
 * Inflates dialog_edit_text in the constructor and wires both buttons and the text field to
 * listeners looked up when the event happens, so the listener setters can be called any time
 * before the user acts. With an OnInputListener set, neither button closes the dialog; the
 * listener must dismiss it. Without one, both buttons only dismiss. Every change to the field,
 * including one made by setInputText, is passed to the OnTextChangeListener together with the
 * confirm button.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.omnia.R;

/**
 * A question with a text field (e.g. a new playlist's name), a cancel and a confirm button; the
 * confirm button hands on the text typed.
 */
public class EditTextDialog extends Dialog {

    public interface OnInputListener {
        void onCancel();

        void onConfirm(String edit);
    }

    public interface OnTextChangeListener {
        void onTextChanged(CharSequence text, Button mOk);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final EditText inputView;
    private final Button cancelButton;
    private final Button confirmButton;
    private OnInputListener inputListener;
    private OnTextChangeListener textChangeListener;

    public EditTextDialog(Context context, int themeResId) {
        this(context, themeResId, true);
    }

    /** cancelable: whether back and a touch outside close it. */
    public EditTextDialog(Context context, int themeResId, boolean cancelable) {
        super(context, themeResId);
        // The layout must be set before the findViewById calls below, which look the views up in
        // it.
        setContentView(R.layout.dialog_edit_text);
        setCancelable(cancelable);
        titleView = findViewById(R.id.edit_dialog_title);
        messageView = findViewById(R.id.edit_dialog_message);
        inputView = findViewById(R.id.edit_dialog_input);
        cancelButton = findViewById(R.id.edit_dialog_cancel);
        confirmButton = findViewById(R.id.edit_dialog_confirm);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the dialog stays open; closing it is left to onCancel.
                if (inputListener != null) inputListener.onCancel();
                else dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so it is an empty string when nothing was typed.
                if (inputListener != null) inputListener.onConfirm(inputView.getText().toString());
                else dismiss();
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Handing over the confirm button lets the listener enable or disable it from the
                // current text.
                if (textChangeListener != null) textChangeListener.onTextChanged(s, confirmButton);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setInputText(String text) {
        inputView.setText(text);
    }

    public void setCancelButton(String text, int color) {
        cancelButton.setText(text);
        cancelButton.setTextColor(color);
    }

    public void setConfirmButton(String text, int color) {
        confirmButton.setText(text);
        confirmButton.setTextColor(color);
    }

    public void setEditable(boolean editable) {
        // Only stops editing; the confirm button still reports whatever text the field holds.
        inputView.setEnabled(editable);
    }

    public void setOnInputListener(OnInputListener listener) {
        inputListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }
}
