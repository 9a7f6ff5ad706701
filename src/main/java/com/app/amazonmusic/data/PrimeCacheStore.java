/*
 * Reads and writes page-cache rows in the database held by AmazonMusicManager.database. When that
 * field is null, load returns null, exists returns false, and save and clear do nothing.
 */
package com.app.amazonmusic.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zentalia.amazonmusic.AmazonMusicManager;
import com.zentalia.linkplayamazonmusicsdk.model.PrimeMusicCacheItem;

/** The cached Amazon Music pages, by key (user id + url), in AmazonMusicManager's database. */
public class PrimeCacheStore {

    private SQLiteDatabase db() {
        // The field is read again on each call, so a database opened or replaced later is picked
        // up.
        return AmazonMusicManager.database;
    }

    public boolean exists(String key) {
        // This loads the whole row just to test whether it exists.
        return load(key) != null;
    }

    public PrimeMusicCacheItem load(String key) {
        if (db() == null) {
            return null;
        }
        // The column order here sets the getString indices 0 to 3 below.
        Cursor cursor = db().query(DatabaseHelper.TABLE, new String[]{"loadurl", "loaddata", "saveTime", "cacheTime"},
                "loadurl = ?", new String[]{key}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            PrimeMusicCacheItem item = new PrimeMusicCacheItem();
            item.setLoadurl(cursor.getString(0));
            item.setLoaddata(cursor.getString(1));
            item.setSaveTime(cursor.getString(2));
            item.setCacheTime(cursor.getString(3));
            return item;
        } finally {
            // The cursor is closed on every path, including the early null return.
            cursor.close();
        }
    }

    public void save(PrimeMusicCacheItem item) {
        if (db() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("loadurl", item.getLoadurl());
        values.put("loaddata", item.getLoaddata());
        values.put("saveTime", item.getSaveTime());
        values.put("cacheTime", item.getCacheTime());
        // loadurl is the primary key, so saving an existing key replaces its row instead of adding
        // a duplicate.
        db().insertWithOnConflict(DatabaseHelper.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clear() {
        if (db() != null) {
            // This deletes every row, whatever user id the keys contain.
            db().delete(DatabaseHelper.TABLE, null, null);
        }
    }
}
