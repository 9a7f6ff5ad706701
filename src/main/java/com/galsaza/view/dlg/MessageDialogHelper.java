package com.galsaza.view.dlg;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.omnia.R;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;

/** The app's one-button message dialog (a hint on a form...): one shown at a time. */
public class MessageDialogHelper {
    private static Dialog dialog;

    /** Shows the item's dialog in place of the one showing; the button runs listener. */
    public static void show(MessageDlgItem item, View.OnClickListener listener) {
        dismiss();
        if (item.activity == null || item.activity.isFinishing()) return;
        dialog = new Dialog(item.activity);
        dialog.setContentView(R.layout.dialog_tips);
        dialog.setCancelable(false);
        TextView titleView = dialog.findViewById(R.id.tips_title);
        titleView.setText(item.title);
        titleView.setVisibility(TextUtils.isEmpty(item.title) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.tips_message)).setText(item.message);
        Button button = dialog.findViewById(R.id.tips_button);
        button.setText(item.btnConfimText);
        if (item.btnConfimColor != 0) button.setTextColor(item.btnConfimColor);
        button.setOnClickListener(listener);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
