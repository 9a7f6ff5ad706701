/*
 * Lists one artist's albums. The caller sets artistItem before the page is shown; onCreateView
 * builds the list and loadAlbums fetches the albums by artist_id. albums and rows are filled
 * together, so a row position indexes albums directly, and a tap opens FragNewReleaseDetail for
 * that album. A loading indicator covers the request and is hidden in both callbacks.
 */
package com.galsaza.view.pagesmsccontent.qobuz.artist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.skin.SkinResources;

import java.util.ArrayList;
import java.util.List;

/**
 * A Qobuz artist: the artist's albums; an album opens its tracks.
 */
public class FragQobuzSeeArtist extends FragQobuzBase {
    /**
     * Set through setArtistItem before onCreateView; null gives an empty title and no request.
     */
    private QobuzNewReleasesItem artistItem;
    private final List<QobuzNewReleasesItem> albums = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Must be called before the view is created, because the title and the request read the item
     * there.
     */
    public void setArtistItem(QobuzNewReleasesItem artistItem) {
        this.artistItem = artistItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_qobuz_list, container, false);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(artistItem == null ? "" : artistItem.artist_name);
        rootView.findViewById(R.id.vback).setOnClickListener(v -> FragmentNavigator.goBack(getActivity()));
        ListView list = rootView.findViewById(R.id.vlist);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            FragNewReleaseDetail detail = new FragNewReleaseDetail();
            detail.setReleaseItem(albums.get(position));
            FragmentNavigator.addFragment(getActivity(), R.id.vfrag, detail, true);
        });
        initPageView(rootView);
        loadAlbums();
        return rootView;
    }

    private void loadAlbums() {
        // With no artist there is nothing to fetch, and the loading indicator is never shown.
        if (artistItem == null) return;
        WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString("qobuz_Loading____"));
        QobuzRequestAction.getArtistAlbums(artistItem.artist_id, new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                // The indicator is hidden first in both callbacks, so it never stays on screen
                // after an answer.
                WAApplication.instance.showLoading(getActivity(), false, null);
                // Cleared together so that row p is always albums.get(p).
                albums.clear();
                rows.clear();
                for (QobuzBaseItem item : list) {
                    // Each result is cast to QobuzNewReleasesItem; any other type would throw
                    // here.
                    QobuzNewReleasesItem album = (QobuzNewReleasesItem) item;
                    albums.add(album);
                    rows.add(album.title);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, int code) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("qobuz_No_Results"));
            }
        });
    }
}
