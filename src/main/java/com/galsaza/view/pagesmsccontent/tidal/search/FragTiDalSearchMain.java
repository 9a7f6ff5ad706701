/*
 * Searches TIDAL for the keyword typed into the input and lists the matching tracks. Each press of
 * the search button runs search. Its result replaces results and is copied item by item into
 * tracks for the adapter. A tap sets results' index to the row and plays the whole result list
 * from that track.
 */
package com.galsaza.view.pagesmsccontent.tidal.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galsaza.action.account.tidal.TidalManager;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.adapter.tidal.TrackListAdapter;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.lpms.tidal.LPMSTidalManager;
import com.lpms.tidal.callback.TidalSearchListener;
import com.skin.SkinResources;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/** TIDAL track search: a typed keyword's tracks; a tapped track plays the results from it. */
public class FragTiDalSearchMain extends FragTidalBase {
    private final List<TiDalTracksBaseItem> tracks = new ArrayList<>();
    /**
     * Null until the first search succeeds; taps before then do nothing.
     */
    private LPPlayMusicList results;
    private TrackListAdapter adapter;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_tidal_search, null);
        initListViews(rootView);
        initPageView(rootView);
        input = rootView.findViewById(R.id.tidal_search_input);
        rootView.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        rootView.findViewById(R.id.tidal_search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed; it is not trimmed or checked for being empty here.
                search(input.getText().toString());
            }
        });
        adapter = new TrackListAdapter(getActivity());
        adapter.setData(tracks, 3);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TrackListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (results != null) {
                    results.setIndex(position);
                    TidalManager.play(getActivity(), results);
                }
            }
        });
        setEmptyText(rootView, SkinResources.getString("tidal_NO_Result"));
        return rootView;
    }

    private void search(String keyword) {
        LPMSTidalManager.getInstance().search(keyword, 5, 0, 50, new TidalSearchListener() {
            @Override
            public void onSuccess(LPPlayMusicList result) {
                results = result;
                // Cleared before refilling so that each search replaces the previous rows; tracks
                // keeps the order of result's list, so a row position is also an index into
                // results.
                tracks.clear();
                for (LPPlayItem item : result.getList()) {
                    tracks.add(TidalApi.toItem(item, "track"));
                }
                adapter.notifyDataSetChanged();
                setEmptyViewVisible(tracks.isEmpty());
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // A failed search keeps the previous rows and results but shows the empty text
                // over them.
                setEmptyViewVisible(true);
            }
        });
    }
}
