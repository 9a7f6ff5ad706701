package com.galsaza.action.log;

import android.util.Log;

/**
 * The app's log: AppLog writes tagged lines to the Android log.
 */
public class AppLogger {

    public static class AppLog {

        private static final String DEFAULT_TAG = "AppLog";

        /** An error line. */
        public static void e(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        /** An information line. */
        public static void info(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        /** A debug line. */
        public static void log(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        /** A debug line under the app's tag. */
        public static void log(String msg) {
            log(DEFAULT_TAG, msg);
        }
    }
}
