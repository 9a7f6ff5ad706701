package com.galsaza.view.dlg.extenddlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.galsaza.model.DeviceItem;

/**
 * A bottom dialog built from a layout: set it up with the chained setters, then refresh() builds
 * and shows it (again, if it was hidden). Subclasses bind their views in bindViews and colour
 * the background in applyBackgroundGradient.
 */
public class ExtendDialog {

    /** The answer of a dialog that asks something. */
    public interface Callback {
        void onConfirm(Object extra);

        void onCancel();
    }

    private final Activity activity;
    private int contentRes;
    private boolean canceledOnTouchOutside;
    private boolean showTitle;
    private boolean cancelable = true;
    private ExtendDialogListener listener;
    private Callback callback;
    private DeviceItem deviceItem;
    private Dialog dialog;
    private View contentView;

    /**
     * With a null activity the dialog shows over the app's top activity.
     */
    public ExtendDialog(Activity activity) {
        this.activity = activity;
    }

    public ExtendDialog setContentRes(int contentRes) {
        this.contentRes = contentRes;
        return this;
    }

    public ExtendDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public ExtendDialog setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public ExtendDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ExtendDialog setListener(ExtendDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ExtendDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public Callback getCallback() {
        return callback;
    }

    public ExtendDialog setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
        return this;
    }

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    /** The activity the dialog shows over. */
    public Context getHostContext() {
        return activity != null ? activity : ActivityUtils.getTopActivity();
    }

    /**
     * Shows the dialog, building it and binding its views on the first call.
     */
    public void refresh() {
        if (dialog == null) {
            Context context = getHostContext();
            if (context == null || contentRes == 0) return;
            if (context instanceof Activity && ((Activity) context).isFinishing()) return;
            dialog = new Dialog(context);
            if (!showTitle) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            contentView = LayoutInflater.from(context).inflate(contentRes, null);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_BACK || listener == null) return false;
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        listener.onKey(keyCode, 0, event);
                    }
                    return !cancelable;
                }
            });
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            bindViews(contentView);
            applyBackgroundGradient(contentView);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Binds the content view; this base hands it to the listener. */
    protected void bindViews(View view) {
        if (listener != null) {
            listener.onViewCreated(view);
        }
    }

    /** Colours the content's background; this base leaves the layout's own. */
    protected void applyBackgroundGradient(View view) {
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        contentView = null;
    }

    /** Closes the dialog from inside (its own buttons). */
    public void dismissSelf() {
        dismiss();
    }
}
