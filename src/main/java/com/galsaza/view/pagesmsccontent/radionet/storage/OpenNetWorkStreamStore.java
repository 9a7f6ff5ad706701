/*
 * Keeps a list of network streams as a JSON array of title/url objects, stored under one key in a
 * private SharedPreferences file. saveStreams writes the whole list in order and loadStreams reads
 * it back in the same order. Both do nothing when the context is null.
 */
package com.galsaza.view.pagesmsccontent.radionet.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.model.OpenNetWorkStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved network streams, in order, kept in the app's preferences as a JSON list.
 */
public final class OpenNetWorkStreamStore {

    /**
     * Name of the preferences file; KEY is the only entry written to it.
     */
    private static final String PREFS = "open_network_streams";
    private static final String KEY = "streams";

    private OpenNetWorkStreamStore() {
    }

    /**
     * Always returns a new list. A null context gives an empty list, and with nothing saved yet
     * the default "[]" also gives an empty list.
     */
    public static List<OpenNetWorkStream> loadStreams(Context context) {
        List<OpenNetWorkStream> streams = new ArrayList<>();
        if (context == null) {
            return streams;
        }
        String json = prefs(context).getString(KEY, "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                streams.add(new OpenNetWorkStream(o.optString("title"), o.optString("url")));
            }
        } catch (JSONException e) {
            // A parse error discards the entries read so far, so the caller gets an empty list
            // rather than a partial one.
            streams.clear();
        }
        return streams;
    }

    public static void saveStreams(Context context, List<OpenNetWorkStream> streams) {
        if (context == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (OpenNetWorkStream stream : streams) {
                JSONObject o = new JSONObject();
                o.put("title", stream.title);
                o.put("url", stream.url);
                array.put(o);
            }
        } catch (JSONException e) {
            // If building the JSON fails, nothing is written and the stored list stays as it was.
            return;
        }
        // Replaces the whole stored list; apply writes it in the background.
        prefs(context).edit().putString(KEY, array.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
