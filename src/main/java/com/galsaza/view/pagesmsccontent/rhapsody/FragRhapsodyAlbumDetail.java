/*
 * Lists an album's tracks by name; a click plays from that track and a long click opens its
 * options. The tracks field drives both the rows and the positions. loadData may fill or empty it
 * before the view exists. onCreateView either shows tracks or, when it is empty, requests the
 * album's tracks, links each one to the album, stores a copy in album.tracks and then shows them.
 * showTracks rebuilds the adapter's strings from tracks in order, so position n in the list is
 * tracks.get(n).
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.omnia.R;
import com.skin.SkinResources;

import java.util.ArrayList;
import java.util.List;

/**
 * A Napster album's page: its tracks; a click plays the album on the device from that track, a
 * long click opens the track's "more" popup.
 */
public class FragRhapsodyAlbumDetail extends FragRhapsodyBase {
    /**
     * Must be set through setAlbum before the view is made, because the click handlers and the
     * request read its fields.
     */
    private Album album;
    private final List<Tracks> tracks = new ArrayList<>();
    private ArrayAdapter<String> trackAdapter;
    /** The track the page was opened for (a search's track), or null. */
    private String trackId;

    /**
     * Also builds the title as name, " - ", artistName: an album "A" by "B" gets the title "A -
     * B".
     */
    public void setAlbum(Album album) {
        this.album = album;
        setTitle(album.name + " - " + album.artistName);
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /** With reload the tracks are asked for again when the page shows; given tracks are shown as they are. */
    public void loadData(boolean reload, List<Tracks> given) {
        // Given tracks win over reload. Reload only empties the list, so onCreateView requests
        // again. Passing false and null leaves the tracks as they are.
        if (given != null) {
            tracks.clear();
            tracks.addAll(given);
        } else if (reload) {
            tracks.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_rhapsody_album_detail, container, false);
        ((TextView) rootView.findViewById(R.id.vpage_title)).setText(title);
        ListView list = rootView.findViewById(R.id.vrhapsody_tracks);
        trackAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(trackAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playTracks(album.name, album.id, album.image, tracks, position);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showTrackMore(tracks.get(position));
                return true;
            }
        });
        // An empty list always triggers a request, including when a previous request returned no
        // tracks.
        if (tracks.isEmpty()) {
            RhapsodyRequestAction.getAlbumTracks(album.id, new ListCallback<Tracks>() {
                @Override
                public void onSuccess(List<Tracks> items) {
                    tracks.clear();
                    tracks.addAll(items);
                    for (Tracks track : tracks) {
                        // Each loaded track points back to this album, so its options popup can
                        // refer to the album.
                        track.album = album;
                    }
                    // album.tracks gets its own copy, so later changes to tracks do not reach it.
                    album.tracks = new ArrayList<>(tracks);
                    showTracks();
                }

                @Override
                public void onFailure(Throwable e) {
                    // On failure the list stays empty and only a toast appears.
                    WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("napster_NO_Result"));
                }
            });
        } else {
            showTracks();
        }
        return rootView;
    }

    private void showTracks() {
        // The adapter is emptied and refilled from tracks each time, so its rows always mirror
        // tracks in the same order.
        trackAdapter.clear();
        for (Tracks track : tracks) {
            // The track whose id equals trackId gets a "> " prefix; when trackId is null no track
            // is marked.
            trackAdapter.add(track.id.equals(trackId) ? "> " + track.name : track.name);
        }
    }
}
