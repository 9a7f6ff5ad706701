package com.zentalia.lpmsdbkit;

import android.content.Context;
import android.util.Log;

import com.zentalia.lpmsdbkit.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the music database. Unlike greenDAO's DevOpenHelper, an upgrade keeps the saved accounts,
 * directories and songs: it only creates the tables that are missing.
 */
public class LPMSDevOpenHelper extends DaoMaster.OpenHelper {
    private static final String TAG = "LPMSDBKit";

    public LPMSDevOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i(TAG, "upgrade database from " + oldVersion + " to " + newVersion);
        DaoMaster.createAllTables(db, true);
    }
}
