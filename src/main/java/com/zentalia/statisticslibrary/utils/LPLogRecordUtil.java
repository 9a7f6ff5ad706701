/*
 * Sends the statistics library's log lines to the listener the app registered, and to logcat when
 * none is registered. The listener is static, so one registration covers every caller.
 */
package com.zentalia.statisticslibrary.utils;

import android.util.Log;

import com.zentalia.statisticslibrary.model.LPPrintLogListener;

/** The statistics library's log: to the app's listener when it set one, else to logcat. */
public class LPLogRecordUtil {
    private static final String TAG = "Statistics";
    private static LPPrintLogListener listener;

    public static void setListener(LPPrintLogListener printLogListener) {
        listener = printLogListener;
    }

    public static void i(String msg) {
        print("I", msg);
    }

    public static void d(String msg) {
        print("D", msg);
    }

    private static void print(String level, String msg) {
        // The listener is read once into a local, so a setListener(null) from another thread
        // between the check and the call can't cause a null call.
        LPPrintLogListener l = listener;
        if (l != null) {
            l.onPrint(level, msg);
        } else if ("I".equals(level)) {
            Log.i(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }
}
