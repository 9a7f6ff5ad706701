/*
 * Keeps the history as a JSON array of strings in the "search_history" shared-preferences file,
 * under the key historyName, so popups with different names keep separate lists. show reloads the
 * list on every showing. search rewrites the stored array, closes the popup and reports the
 * keyword.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.model.SearchRecord;
import com.galsaza.omnia.R;
import com.skin.SkinResources;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The search popup of a page: a keyword field and the keywords searched before (kept per
 * history name, newest first, at most 10). Searching a typed or an earlier keyword saves it,
 * closes the popup and hands the keyword to the search listener; an empty keyword is not taken.
 */
public class SearchHistoryPopup extends PopupWindow {

    public interface OnSearchListener {
        void onSearch(SearchRecord data);
    }

    private static final String PREFS = "search_history";
    private static final int MAX_RECORDS = 10;

    private final Activity activity;
    private final String historyName;
    private final EditText input;
    private final ArrayAdapter<String> historyAdapter;
    private OnSearchListener onSearchListener;

    public SearchHistoryPopup(Activity activity, String historyName) {
        // Fills the whole window and is focusable, so the keyword field can take typing.
        super(LayoutInflater.from(activity).inflate(R.layout.dlg_search_history, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        this.historyName = historyName;
        View content = getContentView();
        input = content.findViewById(R.id.vsearch_input);
        input.setHint(SkinResources.getString("search_Please_enter_a_key"));
        TextView go = content.findViewById(R.id.vsearch_go);
        go.setText(SkinResources.getString("content_Search"));
        // The typed keyword is trimmed, so "  jazz " is saved and searched as "jazz", and input of
        // only spaces becomes empty and is ignored.
        go.setOnClickListener(v -> search(input.getText().toString().trim()));
        ListView history = content.findViewById(R.id.vhistory_list);
        historyAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        history.setAdapter(historyAdapter);
        // Picking a past entry goes through search too, so that entry moves to the front of the
        // history.
        history.setOnItemClickListener((parent, view, position, id) -> search(historyAdapter.getItem(position)));
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.onSearchListener = listener;
    }

    /** Shows the popup over anchor's window with the earlier keywords. */
    public void show(View anchor) {
        // Cleared and reloaded on each show, so keywords saved since the last showing appear and
        // the field starts empty.
        historyAdapter.clear();
        historyAdapter.addAll(loadRecords());
        input.setText("");
        showAtLocation(anchor, Gravity.TOP, 0, 0);
    }

    private void search(String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        List<String> records = loadRecords();
        // Removing an equal keyword first keeps each keyword once: with [a, b, c], searching b
        // gives [b, a, c].
        records.remove(keyword);
        records.add(0, keyword);
        JSONArray array = new JSONArray();
        // Only the first MAX_RECORDS entries are written back: with 10 stored and a new keyword,
        // the oldest, now eleventh, is dropped.
        for (int i = 0; i < records.size() && i < MAX_RECORDS; i++) {
            array.put(records.get(i));
        }
        prefs().edit().putString(historyName, array.toString()).apply();
        dismiss();
        if (onSearchListener != null) {
            onSearchListener.onSearch(new SearchRecord(keyword));
        }
    }

    private List<String> loadRecords() {
        List<String> records = new ArrayList<>();
        try {
            // A missing key reads as "[]", which gives an empty history.
            JSONArray array = new JSONArray(prefs().getString(historyName, "[]"));
            for (int i = 0; i < array.length(); i++) {
                records.add(array.getString(i));
            }
        } catch (Exception e) {
            // A stored value that is not a JSON array of strings gives an empty history rather
            // than a partial one, and the next search overwrites it.
            records.clear();
        }
        return records;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
