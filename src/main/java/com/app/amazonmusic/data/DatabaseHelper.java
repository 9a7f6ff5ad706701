/*
 * Creates the single-table schema for the page cache at version 1.
 */
package com.app.amazonmusic.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The Amazon Music page cache's database (table prime_cache: url, data, save time, max-age). */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String TABLE = "prime_cache";

    private DatabaseHelper(Context context) {
        super(context, "amazon_music_cache.db", null, 1);
    }

    public static SQLiteDatabase open(Context context) {
        // Each call builds a new helper. getWritableDatabase creates the file and runs onCreate on
        // first use.
        return new DatabaseHelper(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (loadurl TEXT PRIMARY KEY, loaddata TEXT, saveTime TEXT, cacheTime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every cached row and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
