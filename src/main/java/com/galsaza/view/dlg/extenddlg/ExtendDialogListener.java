package com.galsaza.view.dlg.extenddlg;

import android.view.KeyEvent;
import android.view.View;

/**
 * What an ExtendDialog reports: a back key press (index is the dialog's page, 0 for the first),
 * a cancel (outside touch or back on a cancelable dialog) and its content view once built.
 */
public interface ExtendDialogListener {
    void onKey(int keyCode, int index, KeyEvent event);

    void onCancel();

    void onViewCreated(View contentView);
}
