package com.galsaza.view.pagesmsccontent.rhapsody;

import android.widget.BaseAdapter;

import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.adapter.rhapsody.TrackAdapter;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Tracks;

import java.util.List;

/**
 * A Napster playlist's tracks (the editors' or the user's own): a click plays the playlist on the
 * device from that track, a long click opens the track's "more" popup.
 */
public class FragRhapsodyPlaylistTracks extends FragRhapsodyItemsBase<Tracks> {
    private Playlists playlist;
    /** Opened from the user's playlists: the tracks are asked for fresh (they may have changed). */
    private boolean fromMyPlaylists;
    private FragRhapsodyMyPlaylists myPlaylistsFragment;

    public void setPlaylist(Playlists playlist) {
        this.playlist = playlist;
        setTitle(playlist.name);
    }

    public void setFromMyPlaylists(boolean fromMyPlaylists) {
        this.fromMyPlaylists = fromMyPlaylists;
    }

    /** The user's playlists page this page was opened from. */
    public void setMyPlaylistsFragment(FragRhapsodyMyPlaylists fragment) {
        myPlaylistsFragment = fragment;
    }

    @Override
    BaseAdapter createAdapter() {
        return new TrackAdapter(this);
    }

    @Override
    void showItems(BaseAdapter adapter, List<Tracks> items) {
        ((TrackAdapter) adapter).setTracks(items);
    }

    @Override
    void request(ListCallback<Tracks> callback) {
        RhapsodyRequestAction.getPlaylistTracks(playlist.id, callback, !fromMyPlaylists);
    }

    @Override
    void onItemClicked(int index) {
        playTracks(playlist.name, playlist.id, playlist.image, items, index);
    }

    @Override
    void onItemLongClicked(int index) {
        showTrackMore(items.get(index));
    }
}
