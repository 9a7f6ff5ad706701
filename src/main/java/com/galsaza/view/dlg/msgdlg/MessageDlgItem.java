package com.galsaza.view.dlg.msgdlg;

import android.app.Activity;

/** What a one-button message dialog shows: title, message, and the button's text and color. */
public class MessageDlgItem {
    public Activity activity;
    public String title = "";
    public String message = "";
    public String btnConfimText = "";
    public int btnConfimColor;
}
