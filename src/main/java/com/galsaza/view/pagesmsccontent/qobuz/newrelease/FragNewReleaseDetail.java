/*
 * Shows one album: three fixed header rows (description, similar albums, similar artists) followed
 * by the tracks that loadTracks fetches. The tracks go into the inherited searchTracks in row
 * order, so row p at or past HEADER_ROWS is track p - HEADER_ROWS, both for playing and for
 * selectedIndex on a long press. Playing builds a SourceItemBase for the album, with getSourceUrl
 * as its address, and hands it to QueueUtils, or to addToAlarm in alarm mode. setReleaseItem must
 * be called before the view is created.
 */
package com.galsaza.view.pagesmsccontent.qobuz.newrelease;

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
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.omnia.R;
import com.galsaza.service.QueueUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzDescription;
import com.galsaza.view.pagesmsccontent.qobuz.albums.FragSimilarAlbumsDetail;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragSimilarArtistDetail;
import com.skin.SkinResources;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A Qobuz album: its description and the albums and artists of its genre, then its tracks. A track plays the
 * album on the device from that track (in alarm mode it becomes the alarm's music); a long press
 * opens the track's options.
 */
public class FragNewReleaseDetail extends FragQobuzBase {
    /** The description, similar-albums and similar-artists rows above the tracks. */
    private static final int HEADER_ROWS = 3;
    /**
     * Null gives an empty title and skips loading.
     */
    private QobuzNewReleasesItem releaseItem;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public void setReleaseItem(QobuzNewReleasesItem releaseItem) {
        this.releaseItem = releaseItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_qobuz_list, container, false);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(releaseItem == null ? "" : releaseItem.title);
        rootView.findViewById(R.id.vback).setOnClickListener(v -> FragmentNavigator.goBack(getActivity()));
        ListView list = rootView.findViewById(R.id.vlist);
        // rows stays empty until the tracks load, so the header rows appear only after a
        // successful fetch.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Positions 0 to 2 are the headers; position 4 is the second track, index 1.
            if (position == 0) {
                FragQobuzDescription description = new FragQobuzDescription();
                description.setReleaseItem(releaseItem);
                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, description, true);
            } else if (position == 1) {
                FragSimilarAlbumsDetail similar = new FragSimilarAlbumsDetail();
                similar.setRelease(releaseItem, SkinResources.getString("qobuz_Similar_albums"));
                // The page loads once its enter animation ends.
                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, similar, true, true);
            } else if (position == 2) {
                FragSimilarArtistDetail artists = new FragSimilarArtistDetail();
                artists.setRelease(releaseItem, SkinResources.getString("qobuz_Similar_artists"));
                // Uses the same five-argument call as the similar-albums row.
                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, artists, true, true);
            } else {
                onTrackClicked(position - HEADER_ROWS);
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            // Header rows are not tracks, so a long press on them is left unconsumed.
            if (position < HEADER_ROWS) return false;
            // A long press on row 5 selects track 2.
            selectedIndex = position - HEADER_ROWS;
            startLoadingTracks();
            return true;
        });
        initPageView(rootView);
        loadTracks();
        return rootView;
    }

    private void loadTracks() {
        if (releaseItem == null) return;
        WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString("qobuz_Loading____"));
        QobuzRequestAction.getAlbumTracks(releaseItem.id, new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                // A new list on each load keeps searchTracks equal to the tracks now listed.
                searchTracks = new ArrayList<>();
                // The headers are added again after the clear, so they always come before the
                // tracks and the HEADER_ROWS offset stays right.
                rows.clear();
                rows.add(SkinResources.getString("qobuz_Album_description"));
                rows.add(SkinResources.getString("qobuz_Similar_albums"));
                rows.add(SkinResources.getString("qobuz_Similar_artists"));
                for (QobuzBaseItem item : list) {
                    // Each result is cast to SearchTracksItem; any other type would throw here.
                    SearchTracksItem track = (SearchTracksItem) item;
                    searchTracks.add(track);
                    rows.add(track.title);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, int code) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                // On failure the rows stay as they were; on a first load that means an empty list
                // with no header rows.
                WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("qobuz_No_Results"));
            }
        });
    }

    private void onTrackClicked(int position) {
        SourceItemBase source = new SourceItemBase();
        // releaseItem is not null-checked here: a track row exists only after loadTracks
        // succeeded, and loadTracks returns early when releaseItem is null.
        source.Name = releaseItem.title;
        source.Source = "Qobuz";
        source.SearchUrl = getSourceUrl();
        source.Quality = "" + PlaybackSettingsManager.getInstance().getStreamingQuality();
        // One-based: the first track gives "1", while playTracks is passed 0.
        source.LastPlayIndex = "" + (position + 1);
        if (alarmMode) {
            addToAlarm(source);
            return;
        }
        // Plays a copy of the whole album's track list, starting at the clicked track.
        QueueUtils.playTracks(source, new ArrayList<AlbumInfo>(searchTracks), position);
    }

    @Override
    protected String getSourceUrl() {
        // Empty when no album is set; otherwise the album's address built by albumUrl from its id.
        return releaseItem == null ? "" : QobuzRequestAction.albumUrl(releaseItem.id);
    }
}
