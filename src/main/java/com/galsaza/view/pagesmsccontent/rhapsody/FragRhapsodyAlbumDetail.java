package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.account.rhapsody.RhapsodyActions;
import com.galsaza.action.rhapsody.RhapsodyListCallback;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Track;
import com.galsaza.omnia.R;
import com.skin.SkinResources;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * A Napster album's page: its tracks; a click plays the album on the device from that track.
 */
public class FragRhapsodyAlbumDetail extends FragRhapsodyBase {
    private Album album;
    private final List<Track> tracks = new ArrayList<>();
    private ArrayAdapter<String> trackAdapter;

    public void setAlbum(Album album) {
        this.album = album;
        setTitle(album.name + " - " + album.artistName);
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
                play(position);
            }
        });
        if (tracks.isEmpty()) {
            RhapsodyRequestAction.getAlbumTracks(album.id, new RhapsodyListCallback<Track>() {
                @Override
                public void onSuccess(List<Track> items) {
                    tracks.clear();
                    tracks.addAll(items);
                    showTracks();
                }

                @Override
                public void onError(Throwable e) {
                    WAApplication.instance.showToast(getActivity(), true, SkinResources.getString("napster_NO_Result"));
                }
            });
        } else {
            showTracks();
        }
        return rootView;
    }

    private void showTracks() {
        trackAdapter.clear();
        for (Track track : tracks) {
            trackAdapter.add(track.name);
        }
    }

    /** Plays the album's tracks on the device, from the track at index. */
    private void play(int index) {
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(album.name);
        header.setHeadId(album.id);
        header.setMediaSource(RhapsodyActions.SOURCE);
        header.setImageUrl(album.image);
        List<LPPlayItem> items = new ArrayList<>();
        for (Track track : tracks) {
            LPPlayItem item = new LPPlayItem();
            item.setTrackId(track.id);
            item.setTrackName(track.name);
            item.setTrackArtist(track.artistName);
            item.setAlbumName(track.albumName);
            item.setAlbumId(track.albumId);
            item.setTrackUrl(track.previewURL);
            item.setTrackImage(album.image);
            item.setTrackDuration(track.playbackSeconds * 1000);
            items.add(item);
        }
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setHeader(header);
        musicList.setAccount(RhapsodyRequestAction.getAccount());
        musicList.setList(items);
        musicList.setIndex(index);
        RhapsodyActions.instance.play(getActivity(), musicList);
    }
}
