/*
 * Lets the user check genres for the favourites or purchases filter. The intent's type extra picks
 * which static list is edited: 2 selects purchases and any other value selects favourites. That
 * list is the same object the tabs read, so each click writes bChecked straight into it and no
 * result is returned. When the list is empty the genres are fetched and appended to it, so later
 * openings reuse them.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.qobuz.options.favorites.FragQobuzFavorites;
import com.galsaza.view.pagesmsccontent.qobuz.options.purchases.FragQobuzPurchases;
import com.skin.SkinResources;

import java.util.ArrayList;
import java.util.List;

/**
 * The genre filter of the Qobuz favourites ("QobuzGenresActivity genre type" 1) or purchases (2)
 * page: Qobuz's genres with a check box each; the checks go into that page's genre list, which
 * its tabs follow when it comes back.
 */
public class QobuzGenresActivity extends AppCompatActivity {
    /**
     * Refers to the static list owned by FragQobuzFavorites or FragQobuzPurchases, not to a copy.
     */
    private List<QobuzBaseItem> genres;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_qobuz_list);
        // The default of 1 means a missing extra opens the favourites list.
        genres = getIntent().getIntExtra("QobuzGenresActivity genre type", 1) == 2
                ? FragQobuzPurchases.purchasedItems : FragQobuzFavorites.selectedItems;
        ((TextView) findViewById(R.id.vtitle)).setText(SkinResources.getString("qobuz_Genres"));
        findViewById(R.id.vback).setOnClickListener(v -> finish());
        list = findViewById(R.id.vlist);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows);
        list.setAdapter(adapter);
        // ListView toggles an item's check state before it calls the click listener, so
        // isItemChecked already returns the new state.
        list.setOnItemClickListener((parent, view, position, id) ->
                ((GenresItem) genres.get(position)).bChecked = list.isItemChecked(position));
        // An empty list means the genres are not fetched yet; appending to the shared list caches
        // them for this screen and the tabs.
        if (genres.isEmpty()) {
            QobuzRequestAction.getGenres(new QobuzRequestAction.RequestCallback() {
                @Override
                public void onSuccess(List<QobuzBaseItem> items) {
                    genres.addAll(items);
                    show();
                }

                @Override
                public void onFailure(Throwable error, int code) {
                    // On failure the list stays empty and is shown as it is.
                    show();
                }
            });
        } else {
            show();
        }
    }

    private void show() {
        rows.clear();
        for (QobuzBaseItem genre : genres) rows.add(genre.title);
        adapter.notifyDataSetChanged();
        // Check marks are set after the rows are refreshed, so a reopened screen shows the choices
        // saved earlier.
        for (int i = 0; i < genres.size(); i++) list.setItemChecked(i, ((GenresItem) genres.get(i)).bChecked);
    }
}
