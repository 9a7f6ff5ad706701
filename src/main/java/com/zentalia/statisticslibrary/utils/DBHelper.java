package com.zentalia.statisticslibrary.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The statistics library's own database: queued events, and the steps of the BLE and the direct
 * setup in progress.
 */
public class DBHelper extends SQLiteOpenHelper {
    static final String TABLE_EVENTS = "local_event";
    static final String TABLE_BLE = "ble_module";
    static final String TABLE_DIRECT = "direct_module";
    private static DBHelper instance;
    private final Context context;

    /** The database of the app (a new app context, e.g. a restarted app, opens its own). */
    public static synchronized DBHelper me(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DBHelper(app);
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, "zentalia_statistics.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, report_type TEXT, report_date TEXT, report_content TEXT)");
        for (String table : new String[]{TABLE_BLE, TABLE_DIRECT}) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, level TEXT, module TEXT, payload TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
