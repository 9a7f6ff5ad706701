/*
 * Shows the full result list for one search category (artist, track, album or playlist) for a
 * keyword, and opens a detail page when a row is tapped. The caller sets the keyword and category
 * before the page loads. loadData then waits 150 ms and sends one request through
 * RhapsodyRequestAction.search. SearchCallback stores the returned list in the field for that
 * category and puts a new adapter on the pull-to-refresh list. The click handler reads that same
 * stored list, shifting the row index by one to skip the header. The back and more buttons both
 * navigate back.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinResources;
import com.galsaza.action.rhapsody.RhapsodyRequestAction;
import com.galsaza.action.rhapsody.SearchListener;
import com.galsaza.adapter.rhapsody.AlbumAdapter;
import com.galsaza.adapter.rhapsody.ArtistAdapter;
import com.galsaza.adapter.rhapsody.PlaylistAdapter;
import com.galsaza.adapter.rhapsody.TrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.omnia.R;
import com.galsaza.utils.WifiTextUtils;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.net.URLEncoder;
import java.util.List;
import java.util.Observable;

public class FragRhapsodySearchMore extends FragRhapsodyBase {

    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;

    /**
     * Set through setKeyword; only read when loadData runs, so it must be set before then.
     */
    private String keyword = null;
    private List<Artist> artists = null;
    private ArtistAdapter artistAdapter = null;

    private List<Tracks> tracks = null;
    private TrackAdapter trackAdapter = null;

    private List<Album> albums = null;
    private AlbumAdapter albumAdapter = null;

    private List<Playlists> playlists = null;
    private PlaylistAdapter playlistAdapter = null;

    // 0: artist, 1: track, 2: album, 3: playlist
    private int searchType = -1;

    /**
     * Header bar, found and made visible in initViews.
     */
    View headerView;

    /**
     * A null or empty keyword makes loadData return without showing loading or sending a request.
     */
    public void setKeyword(String s) {
        keyword = s;
    }

    /**
     * Only 0 to 3 have an effect: any other value leaves the title unchanged, sends no search, and
     * makes row taps do nothing.
     */
    public void setSearchType(int type) {
        searchType = type;
    }

    /**
     * Called from onViewReady, so searchType must be set before onCreateView runs for the title to
     * match the results.
     */
    private void updateTitle() {
        if (searchType == 0) {
            titleView.setText(SkinResources.getString(WAApplication.instance, 0, "napster_More_artists"));
        } else if (searchType == 1) {
            titleView.setText(SkinResources.getString(WAApplication.instance, 0, "napster_More_tracks"));
        } else if (searchType == 2) {
            titleView.setText(SkinResources.getString(WAApplication.instance, 0, "napster_More_albums"));
        } else if (searchType == 3) {
            titleView.setText(SkinResources.getString(WAApplication.instance, 0, "napster_More_playlists"));
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (WifiTextUtils.isEmpty(keyword)) {
            return;
        }

        // The same indicator is shown again in loadSearchResults; it is hidden only when
        // SearchCallback gets a success or an error.
        showLoading(SkinResources.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000);

        // The request starts 150 ms later on the handler and reads searchType and keyword at that
        // moment, not when loadData was called.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Each branch passes its own number, so 2 becomes loadSearchResults(2, keyword)
                // and then the "album" request; values outside 0 to 3 send nothing.
                if (searchType == 0) {
                    loadSearchResults(0, keyword);
                } else if (searchType == 1) {
                    loadSearchResults(1, keyword);
                } else if (searchType == 2) {
                    loadSearchResults(2, keyword);
                } else if (searchType == 3) {
                    loadSearchResults(3, keyword);
                }

            }
        }, 150);
    }

    /**
     * Maps the numeric type to the category string sent with the request. SearchCallback.onSuccess
     * matches the same four strings, so both places must change together.
     */
    private void loadSearchResults(int type, String keyword) {
        // This local shadows the int field of the same name; only the string is used below.
        String searchType = null;
        if (type == 0) {
            searchType = "artist";
        } else if (type == 1) {
            searchType = "track";
        } else if (type == 2) {
            searchType = "album";
        } else if (type == 3) {
            searchType = "playlist";
        }

        // An unmapped type leaves the string null, so the method returns before any loading
        // indicator or request.
        if (WifiTextUtils.isEmpty(searchType)) {
            return;
        }

        showLoading(SkinResources.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000);

        // Created lazily and reused, so repeated searches share one callback instance.
        if (searchCallback == null) {
            searchCallback = new SearchCallback();
        }
        // The keyword is URL-encoded before sending; for example "rock music" becomes
        // "rock+music".
        RhapsodyRequestAction.search(100, URLEncoder.encode(keyword), searchType, true, searchCallback);
    }

    @Override
    public void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // the pull-to-refresh header takes the first row
                int position = arg2 - 1;
                // Row 0 is the header: tapping it gives -1 and returns. Tapping row 3 gives
                // position 2, the third result.
                if (position < 0) {
                    return;
                }

                if (searchType == 0) { // ARTIST
                    // Until results arrive, or after an empty result, the list is null or empty
                    // and taps are ignored. The index check guards against rows beyond the stored
                    // list.
                    if (null == artists || artists.size() == 0)
                        return;
                    if (position >= artists.size())
                        return;
                    Artist artist = artists.get(position);
                    FragRhapsodyArtistDetail frag = new FragRhapsodyArtistDetail();
                    frag.setArtist(artist);
                    replaceFragment(getActivity(), R.id.vfrag, frag, true);
                } else if (searchType == 1) { // TRACK
                    if (null == tracks || tracks.size() == 0)
                        return;
                    if (position >= tracks.size())
                        return;
                    Tracks track = tracks.get(position);
                    // Tracks open the album detail page of their album, with the track id passed
                    // along; a track without an album does nothing.
                    if (track.album == null)
                        return;
                    FragRhapsodyAlbumDetail frag = new FragRhapsodyAlbumDetail();
                    frag.setTrackId(track.id);
                    frag.setAlbum(track.album);
                    replaceFragment(getActivity(), R.id.vfrag, frag, true);
                } else if (searchType == 2) { // ALBUM
                    if (null == albums || albums.size() == 0)
                        return;
                    if (position >= albums.size())
                        return;
                    Album album = albums.get(position);
                    FragRhapsodyAlbumDetail frag = new FragRhapsodyAlbumDetail();
                    frag.setAlbum(album);
                    replaceFragment(getActivity(), R.id.vfrag, frag, true);
                } else if (searchType == 3) { // PLAYLIST
                    if (null == playlists || playlists.size() == 0)
                        return;
                    if (position >= playlists.size())
                        return;
                    Playlists pl = playlists.get(position);
                    FragRhapsodyPlaylistTracks frag = new FragRhapsodyPlaylistTracks();
                    frag.setPlaylist(pl);
                    replaceFragment(getActivity(), R.id.vfrag, frag, true);
                }

            }
        });

        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
    }

    /**
     * Shared by both header buttons; the more button here does the same as back.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (v == backButton) {
                FragmentNavigator.goBack(getActivity());
            } else if (v == moreButton) {
                FragmentNavigator.goBack(getActivity());
            }
        }
    };

    @Override
    public void onViewReady() {
        super.onViewReady();

        ActivityThemeHelper.applyTheme(rootView, true);
        updateTitle();
    }

    @Override
    public void initViews() {
        // Header and more button are shown explicitly because the shared list layout is also used
        // by other pages.
        headerView = (View) rootView.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);

        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(rootView);

        listView = (PTRListView) rootView.findViewById(R.id.vlist);
        ((ListView) listView.getRefreshableView()).setDivider(new ColorDrawable(resources.getColor(R.color.percent_40_white)));
        // Divider colour and 1-unit height are set on the inner ListView, not on the
        // pull-to-refresh wrapper.
        listView.getRefreshableView().setDividerHeight(resources.getDimensionPixelSize(R.dimen.width_1));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built once per fragment instance and returned again on later calls. The
        // order matters: initViews assigns the views that bindListeners and updateTitle use.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);

            initViews();
            bindListeners();

            onViewReady();
        }
        return rootView;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject mo = (MessageMenuObject) data;
            // When a fragment-hide message arrives during a track search, the track list is
            // redrawn on the handler thread. Other categories are left as they are.
            if (mo.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                // Without a handler the refresh cannot be posted, so it is skipped.
                if (null == handler)
                    return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (searchType == 1) {
                            if (trackAdapter != null) {
                                trackAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Lazily created in loadSearchResults.
     */
    SearchCallback searchCallback = null;

    class SearchCallback implements SearchListener {

        @Override
        public void onError(Throwable e, String searchType) {
            // Only hides the loading indicator; the list keeps whatever adapter and data it
            // already had.
            WAApplication.instance.showLoading(getActivity(), false, null);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(List items, String searchType, String keyword) {

            WAApplication.instance.showLoading(getActivity(), false, null);

            // Branches on the category string echoed back by the request; the keyword argument is
            // not used.
            if (searchType.equals("artist")) {
                artists = items;
                // An empty or null result still replaces the stored list but leaves the old
                // adapter in place. Taps are then ignored, because the click handler checks the
                // stored list.
                if (null == artists || artists.size() <= 0) {
                    return;
                }
                // A new adapter is built on every non-empty result instead of updating the
                // existing one.
                artistAdapter = new ArtistAdapter(FragRhapsodySearchMore.this);
                artistAdapter.setData(artists);
                listView.setAdapter(artistAdapter);
            } else if (searchType.equals("track")) {
                tracks = items;
                if (null == tracks || tracks.size() <= 0) {
                    return;
                }
                trackAdapter = new TrackAdapter(FragRhapsodySearchMore.this);
                trackAdapter.setTracks(tracks);
                listView.setAdapter(trackAdapter);
            } else if (searchType.equals("album")) {
                albums = items;
                if (null == albums || albums.size() <= 0) {
                    return;
                }
                albumAdapter = new AlbumAdapter(FragRhapsodySearchMore.this);
                albumAdapter.setAlbums(albums);
                listView.setAdapter(albumAdapter);
            } else if (searchType.equals("playlist")) {
                playlists = items;
                if (null == playlists || playlists.size() <= 0) {
                    return;
                }
                playlistAdapter = new PlaylistAdapter(FragRhapsodySearchMore.this);
                playlistAdapter.setData(playlists);
                listView.setAdapter(playlistAdapter);
            }
        }
    }
}
