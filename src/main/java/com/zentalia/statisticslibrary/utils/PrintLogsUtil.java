/*
 * Appends timestamped lines to one log file shared by all callers. init must run first: until then
 * d does nothing. Both methods lock the class, so lines from different threads don't interleave.
 */
package com.zentalia.statisticslibrary.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes log lines to a file: {@link #init} names it (its path, ".log" added), {@link #d} appends. */
public class PrintLogsUtil {
    private static File logFile;

    public static synchronized void init(Context context, String path) {
        // For example, a path of "logs/app" writes to "logs/app.log". Missing parent folders are
        // created.
        logFile = new File(path + ".log");
        File dir = logFile.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
    }

    public static synchronized void d(String tag, String msg) {
        if (logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode and closed on every line. A write error is only logged
        // through LPLogRecordUtil, not thrown.
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " D/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            LPLogRecordUtil.d("PrintLogsUtil: " + e.getMessage());
        }
    }
}
