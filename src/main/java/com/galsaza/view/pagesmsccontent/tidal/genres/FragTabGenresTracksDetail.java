/*
 * Shows the tracks of one TIDAL playlist or album in a list and plays them on the device.
 * setTracksItem must be called before the view is created. onCreateView builds the list and calls
 * load, which requests the tracks, keeps the answer as musicList and copies it into tracks for the
 * adapter. A tap sets musicList's index and plays it, so tracks and musicList must stay in the
 * same order. The adapter's items-loaded callback fills the inherited "more" options and adds the
 * artist and album entries.
 */
package com.galsaza.view.pagesmsccontent.tidal.genres;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsaza.action.account.tidal.TidalManager;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.adapter.tidal.TrackListAdapter;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.j.k.f.JsonUtils;
import com.lpms.tidal.LPMSTidalManager;
import com.lpms.tidal.api.TidalUrls;
import com.lpms.tidal.callback.TidalCallback;
import com.skin.SkinResources;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of a TIDAL playlist or album opened from a featured list; a tapped track plays the
 * list on the device from that track, its "more" shows the track's options.
 */
public class FragTabGenresTracksDetail extends FragTidalBase {
    /**
     * Set only through setTracksItem; when null the title is empty and load requests nothing.
     */
    private TiDalTracksBaseItem tracksItem;
    /**
     * Only "albums" selects the album request; any other value, including this empty default, is
     * read as a playlist.
     */
    private String type = "";
    private final List<TiDalTracksBaseItem> tracks = new ArrayList<>();
    /**
     * The playable list from the last good answer; it stays null until load succeeds, and taps are
     * ignored while it is null.
     */
    private LPPlayMusicList musicList;
    private TrackListAdapter adapter;

    /** The playlist ("playlists": song_id is its id) or album ("albums": album_id) to show. */
    public void setTracksItem(TiDalTracksBaseItem item, String type) {
        this.tracksItem = item;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_tidal_mymisic_main, null);
        RelativeLayout content = rootView.findViewById(R.id.vcontainer);
        // The list layout is added into the page layout's container so that initListViews below
        // can find the list views inside it.
        content.addView(inflater.inflate(R.layout.frag_xmly_pagesearch_base, null));
        initListViews(rootView);
        initPageView(rootView);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(tracksItem == null ? "" : tracksItem.title);
        ((Button) rootView.findViewById(R.id.vback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        adapter = new TrackListAdapter(getActivity());
        adapter.setData(tracks, 3);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TrackListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes tracks, which load fills from musicList in the same order, so
                // it names the same track in musicList.
                if (musicList != null) {
                    musicList.setIndex(position);
                    TidalManager.play(getActivity(), musicList);
                }
            }
        });
        adapter.setOnItemsLoadedListener(new TrackListAdapter.OnItemsLoadedListener() {
            @Override
            public void onItemsLoaded(int position, List<TiDalTracksBaseItem> data) {
                // The adapter's items become AlbumInfo entries so that the inherited options act
                // on the one at position; the artist and album entries are switched on before
                // showMoreDialog builds the popup.
                List<AlbumInfo> infos = new ArrayList<>();
                for (TiDalTracksBaseItem item : data) {
                    infos.add(TiDalTracksBaseItem.covert2AlbumInfo(item));
                }
                setMoreDialogItems(infos, position);
                setTrackMode();
                setArtistVisible(true);
                setAlbumVisible(true);
                showMoreDialog(listView);
            }
        });
        setEmptyText(rootView, SkinResources.getString("tidal_NO_Result"));
        load();
        return rootView;
    }

    private void load() {
        if (tracksItem == null) {
            return;
        }
        // father describes the list as a whole and goes to getLPPlayMusicList with the answer; its
        // type and id follow the chosen kind, album_id for albums and song_id otherwise.
        final TidalPlayItem father = new TidalPlayItem();
        father.setTrackName(tracksItem.title);
        String url;
        if ("albums".equals(type)) {
            father.setItemType(2);
            father.setTrackId(tracksItem.album_id);
            url = TidalUrls.albumTracksUrl(tracksItem.album_id, 0, 50);
        } else {
            father.setItemType(1);
            father.setTrackId(tracksItem.song_id);
            url = TidalUrls.pagedTracksUrl(tracksItem.song_id, 0, 50);
        }
        LPMSTidalManager.getInstance().request(url, new TidalCallback() {
            @Override
            public void onResponse(String url, String json) {
                TidalPlayList page = JsonUtils.fromJson(json, TidalPlayList.class);
                // A missing or unparsable answer is routed through onError, so the empty view is
                // shown just as for a failed request.
                if (page == null || page.getItems() == null) {
                    onError(new Exception("error result " + url));
                    return;
                }
                musicList = page.getLPPlayMusicList(father, "intact", url);
                // Cleared before refilling so that a repeated answer replaces the rows instead of
                // appending duplicates.
                tracks.clear();
                for (int i = 0; i < musicList.getList().size(); i++) {
                    tracks.add(TidalApi.toItem(musicList.getList().get(i), "track"));
                }
                adapter.notifyDataSetChanged();
                // For example, an album with no tracks leaves tracks empty, and the empty text is
                // shown.
                setEmptyViewVisible(tracks.isEmpty());
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                setEmptyViewVisible(true);
            }
        });
    }
}
