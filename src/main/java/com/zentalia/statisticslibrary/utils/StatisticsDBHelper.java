/*
 * Holds the reads and writes of the statistics database. Every public method is synchronized on
 * this instance, so calls through the same instance never overlap. Events go into one table,
 * tagged by queue. BLE and direct setup steps go into two tables of the same shape. A step's
 * payload is stored as text: a String as it is, any other object as its JSON. It is read back
 * through payloadOf.
 */
package com.zentalia.statisticslibrary.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonParser;
import com.j.k.f.JsonUtils;
import com.zentalia.statisticslibrary.bean.ActionMoudleBean;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.statisticslibrary.bean.LocalEventData;

import java.util.ArrayList;
import java.util.List;

/** The queries of the statistics DB ({@link DBHelper}). */
public class StatisticsDBHelper {
    private final DBHelper helper;

    public StatisticsDBHelper(DBHelper helper) {
        this.helper = helper;
    }

    private SQLiteDatabase db() {
        // SQLiteOpenHelper keeps the opened database, so calling this every time reuses one
        // connection. After StatisticCloseDB it opens the database again.
        return helper.getWritableDatabase();
    }

    public synchronized void addLocalEventData(LocalEventData data) {
        ContentValues values = new ContentValues();
        // report_type names the queue ("now" or "delay") that queryAllLocalEventData filters on.
        values.put("report_type", data.getReport_type());
        values.put("report_date", data.getReport_date());
        values.put("report_content", data.getReport_content());
        db().insert(DBHelper.TABLE_EVENTS, null, values);
    }

    /** The queued events of one queue ("now" or "delay"), oldest first. */
    public synchronized List<LocalEventData> queryAllLocalEventData(String type) {
        List<LocalEventData> list = new ArrayList<>();
        try (Cursor c = db().query(DBHelper.TABLE_EVENTS, new String[]{"report_type", "report_date", "report_content"},
                "report_type = ?", new String[]{type}, null, null, "id")) {
            while (c.moveToNext()) {
                LocalEventData data = new LocalEventData();
                data.setReport_type(c.getString(0));
                data.setReport_date(c.getString(1));
                data.setReport_content(c.getString(2));
                list.add(data);
            }
        }
        return list;
    }

    public synchronized void removeLocalEventData(String reportDate) {
        // Deletes every event with that date in both queues, so two events stamped with the same
        // time go together.
        db().delete(DBHelper.TABLE_EVENTS, "report_date = ?", new String[]{reportDate});
    }

    public synchronized void addUploadModel(BLEConnectModel model) {
        addStep(DBHelper.TABLE_BLE, model.getLevel(), model.getModule(), model.getPayload());
    }

    public synchronized void addDirectModel(ActionMoudleBean model) {
        addStep(DBHelper.TABLE_DIRECT, model.getLevel(), model.getModule(), model.getPayload());
    }

    public synchronized List<BLEConnectModel> queryAllModelData() {
        List<BLEConnectModel> list = new ArrayList<>();
        try (Cursor c = steps(DBHelper.TABLE_BLE)) {
            while (c.moveToNext()) {
                BLEConnectModel model = new BLEConnectModel();
                model.setLevel(c.getString(0));
                model.setModule(c.getString(1));
                // payloadOf turns a payload stored as a JSON object back into JSON. Other stored
                // text stays a String.
                model.setPayload(payloadOf(c.getString(2)));
                list.add(model);
            }
        }
        return list;
    }

    public synchronized List<ActionMoudleBean> queryAllDirectModelData() {
        List<ActionMoudleBean> list = new ArrayList<>();
        try (Cursor c = steps(DBHelper.TABLE_DIRECT)) {
            while (c.moveToNext()) {
                ActionMoudleBean bean = new ActionMoudleBean();
                bean.setLevel(c.getString(0));
                bean.setModule(c.getString(1));
                bean.setPayload(payloadOf(c.getString(2)));
                list.add(bean);
            }
        }
        return list;
    }

    /** The levels of the BLE steps stored. */
    public synchronized List<String> queryAllModelLevel() {
        List<String> list = new ArrayList<>();
        // Loads the full BLE rows and keeps only their levels, in insertion order. Calling another
        // synchronized method here is fine because the lock is reentrant.
        for (BLEConnectModel model : queryAllModelData()) {
            list.add(model.getLevel());
        }
        return list;
    }

    /** The module of the last step stored: of the BLE setup, else of the direct one; "" when none. */
    public synchronized String queryLastModule() {
        // The BLE table wins whenever it holds any step. If BLE holds "scan" and direct holds a
        // later "connect", the answer is still "scan". The direct table is only read when the BLE
        // table is empty.
        for (String table : new String[]{DBHelper.TABLE_BLE, DBHelper.TABLE_DIRECT}) {
            try (Cursor c = db().query(table, new String[]{"module"}, null, null, null, null, "id DESC", "1")) {
                if (c.moveToFirst()) {
                    return c.getString(0);
                }
            }
        }
        return "";
    }

    public synchronized void removeUploadModel() {
        // A null where clause deletes every BLE step. The table itself stays.
        db().delete(DBHelper.TABLE_BLE, null, null);
    }

    public synchronized void removeDirectModel() {
        db().delete(DBHelper.TABLE_DIRECT, null, null);
    }

    public synchronized void StatisticCloseDB() {
        // Closes the helper's database. Later calls reopen it through db().
        helper.close();
    }

    private void addStep(String table, String level, String module, Object payload) {
        ContentValues values = new ContentValues();
        values.put("level", level);
        values.put("module", module);
        // For example, a payload of "12:00:01.000" is stored as is, and a map {"ssid":"x"} is
        // stored as its JSON text. A null payload stays NULL.
        values.put("payload", payload == null ? null : payload instanceof String ? (String) payload : JsonUtils.toJson(payload));
        db().insert(table, null, values);
    }

    private Cursor steps(String table) {
        // The columns come in the order level, module, payload, which the readers take as indexes
        // 0, 1 and 2.
        return db().query(table, new String[]{"level", "module", "payload"}, null, null, null, null, "id");
    }

    /** A payload stored as JSON comes back as JSON (so it is sent as such), else as its text. */
    private static Object payloadOf(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Only a JSON object becomes a JsonElement. Arrays, numbers and plain words stay text,
            // so "[1,2]" comes back as the String "[1,2]". Text that Gson can't parse throws a
            // RuntimeException and is returned as it is.
            return JsonParser.parseString(text).isJsonObject() ? JsonParser.parseString(text) : text;
        } catch (RuntimeException e) {
            return text;
        }
    }
}
