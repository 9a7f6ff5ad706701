/*
 * Shows a Qobuz playlist's tracks by title and starts playback from the track that is clicked.
 * onCreateView builds a plain list over rows and then calls loadTracks. On success, loadTracks
 * rebuilds searchTracks (the track objects) and rows (their titles) together and in the same
 * order, so one list position picks the same track in both. onTrackClicked turns a position into a
 * SourceItemBase naming the playlist, its URL and the streaming quality. It passes that either to
 * addToAlarm or, with searchTracks, to QueueUtils.playTracks.
 */
package com.galsaza.view.pagesmsccontent.qobuz.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.omnia.R;
import com.galsaza.service.QueueUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.skin.SkinResources;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A Qobuz playlist: its tracks. A track plays the playlist on the device from that track (in
 * alarm mode it becomes the alarm's music); a long press opens the track's options.
 */
public class FragPlaylistDetail extends FragQobuzBase {
    /**
     * Set before the view is made; while it is null the title is empty, loadTracks asks for
     * nothing and getSourceUrl returns an empty string.
     */
    private QobuzPlaylistItem playlistItem;
    /**
     * Titles that back the adapter, index for index with searchTracks, so a clicked position in
     * the list is also the track's index.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /** fromSearch: opened from a search or favourites rather than the user's playlists. */
    public void setPlaylistItem(QobuzPlaylistItem playlistItem, boolean fromSearch) {
        this.playlistItem = playlistItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_qobuz_list, container, false);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(playlistItem == null ? "" : playlistItem.name);
        rootView.findViewById(R.id.vback).setOnClickListener(v -> FragmentNavigator.goBack(getActivity()));
        ListView list = rootView.findViewById(R.id.vlist);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        // The click position goes straight to onTrackClicked, which relies on rows and
        // searchTracks having the same order.
        list.setOnItemClickListener((parent, view, position, id) -> onTrackClicked(position));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            selectedIndex = position;
            startLoadingTracks();
            return true;
        });
        initPageView(rootView);
        // Runs after the adapter exists, because the success callback ends with
        // adapter.notifyDataSetChanged.
        loadTracks();
        return rootView;
    }

    private void loadTracks() {
        if (playlistItem == null) return;
        // The dialog is hidden again in both callbacks, whatever the outcome.
        WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString("qobuz_Loading____"));
        QobuzRequestAction.getPlaylistTracks(playlistItem.id, new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                // Both lists are rebuilt from the response, so a reload replaces the tracks
                // instead of appending to them; each item is taken as a SearchTracksItem.
                searchTracks = new ArrayList<>();
                rows.clear();
                for (QobuzBaseItem item : list) {
                    SearchTracksItem track = (SearchTracksItem) item;
                    searchTracks.add(track);
                    rows.add(track.title);
                }
                // The adapter wraps rows directly, so it must be told after rows is changed in
                // place.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, int code) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                // On failure rows and searchTracks keep whatever they held before.
                WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("qobuz_No_Results"));
            }
        });
    }

    private void onTrackClicked(int position) {
        SourceItemBase source = new SourceItemBase();
        source.Name = playlistItem.name;
        source.Source = "Qobuz";
        source.SearchUrl = getSourceUrl();
        // Concatenating with the empty string turns the quality setting into text.
        source.Quality = "" + PlaybackSettingsManager.getInstance().getStreamingQuality();
        // The queue index is one-based: a click on the first row (position 0) stores "1".
        source.LastPlayIndex = "" + (position + 1);
        // In alarm mode the source becomes the alarm's music and nothing is played.
        if (alarmMode) {
            addToAlarm(source);
            return;
        }
        // Passes a new list copied from searchTracks, plus the zero-based position of the clicked
        // track.
        QueueUtils.playTracks(source, new ArrayList<AlbumInfo>(searchTracks), position);
    }

    @Override
    protected String getSourceUrl() {
        // The same empty-string rule as the title when no playlist is set.
        return playlistItem == null ? "" : QobuzRequestAction.playlistUrl(playlistItem.id);
    }
}
