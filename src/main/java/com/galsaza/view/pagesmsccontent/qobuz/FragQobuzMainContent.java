/*
 * Builds the Qobuz index list: the four option rows from OPTIONS, followed by one row per
 * new-release album that loadReleases fetches. rows holds the text the adapter shows and albums
 * holds the release items. Both are rebuilt together, so a row at position p past the options is
 * albums.get(p - OPTIONS.length). A click adds the matching page over this one in R.id.vfrag. The
 * page joins the Qobuz observable in onCreate and leaves it in onDestroy, and those two calls must
 * stay paired.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.QobuzObervableInstaller;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.galsaza.view.pagesmsccontent.qobuz.options.favorites.FragQobuzFavorites;
import com.galsaza.view.pagesmsccontent.qobuz.options.playlist.FragOptionsPlaylist;
import com.galsaza.view.pagesmsccontent.qobuz.options.purchases.FragQobuzPurchases;
import com.galsaza.view.pagesmsccontent.qobuz.options.streaming.FragStreaming;
import com.skin.SkinResources;

import java.util.ArrayList;
import java.util.List;

/**
 * The Qobuz index page (the device is logged in to Qobuz): the user's favourites, purchases,
 * playlists and streaming quality, then the new releases; an album opens its tracks. While it
 * lives it watches the device's Qobuz login status.
 */
public class FragQobuzMainContent extends FragQobuzBase {
    /** The rows above the new releases, in order. */
    private static final String[] OPTIONS = {"qobuz_Favorites", "qobuz_Purchases", "qobuz_Playlists", "qobuz_Streaming"};
    /**
     * Release items in row order: index i here is list row i + OPTIONS.length.
     */
    private final List<QobuzNewReleasesItem> albums = new ArrayList<>();
    /**
     * The adapter's backing list. It is changed in place and then notifyDataSetChanged is called,
     * so it must stay the same list object the adapter was built with.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page watches the device's Qobuz login status (update) while it lives.
        QobuzObervableInstaller.me().addObserver(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so the observable stops holding and calling a
        // destroyed page.
        QobuzObervableInstaller.me().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_qobuz_list, container, false);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinResources.getString("qobuz_Qobuz"));
        rootView.findViewById(R.id.vback).setOnClickListener(v -> FragmentNavigator.goBack(getActivity()));
        ListView list = rootView.findViewById(R.id.vlist);
        // Cleared first because onCreateView can run again on the same instance, for example when
        // returning from the back stack, and the option rows would otherwise be added twice.
        rows.clear();
        for (String option : OPTIONS) rows.add(SkinResources.getString(option));
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        // With four options, positions 0 to 3 open Favorites, Purchases, Playlists and Streaming;
        // position 5 opens albums.get(1).
        list.setOnItemClickListener((parent, view, position, id) -> {
            Fragment page;
            if (position < OPTIONS.length) {
                page = position == 0 ? new FragQobuzFavorites() : position == 1 ? new FragQobuzPurchases()
                        : position == 2 ? new FragOptionsPlaylist() : new FragStreaming();
            } else {
                FragNewReleaseDetail detail = new FragNewReleaseDetail();
                detail.setReleaseItem(albums.get(position - OPTIONS.length));
                page = detail;
            }
            FragmentNavigator.addFragment(getActivity(), R.id.vfrag, page, true);
        });
        initPageView(rootView);
        loadReleases();
        return rootView;
    }

    private void loadReleases() {
        QobuzRequestAction.requestGenreItems("", 0, 50, new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                // Both lists are rebuilt from scratch, with the option rows first, so the
                // OPTIONS.length offset between rows and albums still holds after every load.
                albums.clear();
                rows.clear();
                for (String option : OPTIONS) rows.add(SkinResources.getString(option));
                for (QobuzBaseItem item : list) {
                    // Each returned item is cast to QobuzNewReleasesItem; any other type would
                    // throw ClassCastException here.
                    albums.add((QobuzNewReleasesItem) item);
                    rows.add(item.title);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, int code) {
                // On failure the current rows are left as they are and only a toast is shown.
                WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("qobuz_No_Results"));
            }
        });
    }
}
