package com.galsaza.utils;

import android.app.Activity;

import com.common.dialog.DialogUtil;
import com.galsaza.model.CusDialogProgItem;

/**
 * The app's one loading dialog: the settings last registered (setDialogItem) and showing or
 * hiding it with them.
 */
public class DialogProgressManager {

    /** How long a loading dialog stays at most. */
    private static final long TIMEOUT = 30000L;

    private static final DialogProgressManager INSTANCE = new DialogProgressManager();

    private CusDialogProgItem dialogItem;

    public static DialogProgressManager getInstance() {
        return INSTANCE;
    }

    public void setDialogItem(CusDialogProgItem item) {
        dialogItem = item;
    }

    public CusDialogProgItem getDialogItem() {
        return dialogItem;
    }

    /**
     * Shows the dialog with item's message over its activity (or fallback), or hides it when the
     * item is not visible.
     */
    public void show(CusDialogProgItem item, Activity fallback) {
        if (item != null) {
            dialogItem = item;
        }
        if (dialogItem == null) return;
        Activity activity = dialogItem.cxt != null ? dialogItem.cxt : fallback;
        if (dialogItem.visible) {
            DialogUtil.showLoading(activity, true, TIMEOUT, dialogItem.message);
        } else {
            DialogUtil.dismissLoading(activity);
        }
    }

    public void dismiss(Activity fallback) {
        Activity activity = fallback;
        if (dialogItem != null) {
            dialogItem.visible = false;
            if (dialogItem.cxt != null) activity = dialogItem.cxt;
        }
        DialogUtil.dismissLoading(activity);
    }
}
