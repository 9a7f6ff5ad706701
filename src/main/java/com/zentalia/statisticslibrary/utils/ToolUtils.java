/*
 * Gathers the library's static helpers. Saved values are strings in one private SharedPreferences
 * file: setup versions, the current device and the server config stored as JSON. The config is
 * saved with its fetch time, and isExpire compares that time plus the config's lifetime with the
 * clock. copy and makeZIP walk folders recursively to gather and pack the files of a log upload.
 * randomHexString and getNowTime make ids and timestamps.
 */
package com.zentalia.statisticslibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.j.k.f.JsonUtils;
import com.zentalia.statisticslibrary.bean.DeviceBackData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The statistics library's helpers: its saved values, time, ids and the files of a log upload. */
public class ToolUtils {
    private static final String PREFS = "zentalia_statistics";
    private static final String AWS_MSG = "AWS_MSG";
    private static final String BLE_VERSION = "BLE_VERSION";
    private static final String DIRECT_VERSION = "DIRECT_VERSION";
    private static final String NOW_OPTION_DEVICE = "NOW_OPTION_DEVICE";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String ReadConfigStringData(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void WriteConfigData(Context context, String key, String value) {
        // apply() writes to disk in the background. A read right after it in the same process
        // already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String randomHexString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is one of 16 hex digits drawn from SecureRandom and upper-cased at
            // the end. For example, a length of 4 can give "3FA0", and 0 or less gives "".
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString().toUpperCase(Locale.US);
    }

    /** The local time now, "yyyy-MM-dd HH:mm:ss.SSS". */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static String getBLEVersion(Context context) {
        return ReadConfigStringData(context, BLE_VERSION, "");
    }

    public static void setBLEVersion(Context context, String version) {
        WriteConfigData(context, BLE_VERSION, version);
    }

    public static String getDirectVersion(Context context) {
        return ReadConfigStringData(context, DIRECT_VERSION, "");
    }

    public static void setDirectVersion(Context context, String version) {
        WriteConfigData(context, DIRECT_VERSION, version);
    }

    /** The device the setup in progress is for. */
    public static String getNowOptionDevice(Context context) {
        return ReadConfigStringData(context, NOW_OPTION_DEVICE, "");
    }

    public static void setNowOptionDevice(Context context, String device) {
        WriteConfigData(context, NOW_OPTION_DEVICE, device);
    }

    /** The config the server sent last, null when there is none. */
    public static DeviceBackData.ApiBean.DataBean ReadAwsMsg(Context context) {
        String json = ReadConfigStringData(context, AWS_MSG, "");
        // Nothing saved is stored as the "" default and turns into null here, which isExpire then
        // treats as expired.
        return json.isEmpty() ? null : JsonUtils.fromJson(json, DeviceBackData.ApiBean.DataBean.class);
    }

    /** Keeps the config, with the time it came. */
    public static void saveAwsMsg(Context context, DeviceBackData.ApiBean.DataBean dataBean) {
        // Sets the fetch time on the caller's bean itself before saving, so the caller's object
        // changes too.
        dataBean.setFetchTime(System.currentTimeMillis());
        WriteConfigData(context, AWS_MSG, JsonUtils.toJson(dataBean));
    }

    /** No config, or its time is up: it is asked for again. */
    public static boolean isExpire(DeviceBackData.ApiBean.DataBean dataBean) {
        // Seconds become milliseconds. With fetchTime = 1,000,000 ms and expireSeconds = 600, the
        // config counts as expired once the clock passes 1,600,000 ms.
        return dataBean == null
                || System.currentTimeMillis() > dataBean.getFetchTime() + dataBean.getExpireSeconds() * 1000L;
    }

    /** Copies a file, or a folder with all it holds, into the folder destDir. */
    public static void copy(String srcPath, String destDir) throws IOException {
        File src = new File(srcPath);
        File dest = new File(destDir);
        // destDir is created even when srcPath doesn't exist, in which case nothing is copied.
        dest.mkdirs();
        File[] children = src.listFiles();
        if (children != null) {
            for (File child : children) {
                // A subfolder is copied into a folder of the same name inside dest. Files directly
                // under src go straight into destDir. So "logs/a.txt" and "logs/x/b.txt" land as
                // "dest/a.txt" and "dest/x/b.txt".
                copy(child.getPath(), child.isDirectory() ? new File(dest, child.getName()).getPath() : destDir);
            }
        } else if (src.isFile()) {
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(new File(dest, src.getName()))) {
                pipe(in, out);
            }
        }
    }

    /** Zips the files below srcDir (paths relative to it) into zipPath. */
    public static void makeZIP(String srcDir, String zipPath) throws IOException {
        File zip = new File(zipPath);
        zip.getParentFile().mkdirs();
        File root = new File(srcDir);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The empty prefix makes entry names relative to srcDir. A missing or unreadable
            // srcDir yields an empty zip.
            addToZip(out, root, "");
        }
    }

    private static void addToZip(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Folders get no entry of their own, only their path as a prefix, for example
                // "x/b.txt". An empty folder leaves no trace in the zip.
                addToZip(out, child, prefix + child.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + child.getName()));
                try (InputStream in = new FileInputStream(child)) {
                    pipe(in, out);
                }
                // Each entry is closed before the next one opens. The ZipOutputStream itself stays
                // open until makeZIP's try block ends.
                out.closeEntry();
            }
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream. Only the n bytes read are written, so the last
        // partial buffer isn't padded.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
