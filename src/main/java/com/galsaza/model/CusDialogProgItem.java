package com.galsaza.model;

import android.app.Activity;

/**
 * Settings of a page's loading dialog.
 */
public class CusDialogProgItem {

    public Activity cxt;
    public String message;
    public boolean visible;
    /** The back key closes the dialog. */
    public boolean bNavigationBackClick;
    /** Shown in the app's own style rather than the system one. */
    public boolean bAutoDefineDialog;
}
