/*
 * Shows one featured category as up to four tabs (playlists, artists, albums, tracks), loads each
 * tab's items 50 at a time and opens, plays or saves for an alarm the item the user taps.
 * setMainItem must be called before the view is created, because initViews reads the item to set
 * the title, hide the tabs it lacks and choose the first tab it has. onCreateView runs initViews,
 * bindListeners and applySkin in that order, and bindListeners needs the adapters that initViews
 * creates. loadItems sends the request, and PageResultCallback and PageResultMerger store the
 * returned page and rebuild the list that the adapter shows.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinResources;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.adapter.tidal.TrackListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.omnia.R;
import com.galsaza.service.QueueUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidalui.page.FragTidalDetail;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Each tab keeps a flat list that the adapters show and a list of the pages it was built from. The
 * merger rebuilds the flat list from the pages, so any reset must clear both, as onRefresh does.
 */
public class FragTiDalWhatsNewDetail extends FragTidalBase implements Observer {
    private Button backButton;
    private TextView titleView;
    private Button moreButton;
    private LinearLayout tabLayout;
    private RelativeLayout container = null;
    /**
     * Bound to the main looper. It runs the loading-indicator timeouts, and PageResultMerger uses
     * it so that lists change and adapters are notified on the UI thread.
     */
    Handler mainHandler =new Handler(Looper.getMainLooper());

    private RadioGroup typeGroup = null;
    private RadioButton playlistsRadio = null;
    private RadioButton artistsRadio = null;
    private RadioButton albumsRadio = null;
    private RadioButton tracksRadio = null;

    private Resources resources = null;

    /**
     * 0 means playlists, 1 artists, 2 albums and 3 tracks. This value picks what loadItems
     * requests, which layout and adapter rebuildList uses, and what openItem does with a tap.
     */
    private int checkedType;

    List<TiDalTracksBaseItem> playlists =new ArrayList<TiDalTracksBaseItem>();

    /**
     * Holds the items of the artists tab (type 1). They are filled from "artists" responses.
     */
    List<TiDalTracksBaseItem> spareTracks=new ArrayList<TiDalTracksBaseItem>();

    List<TiDalTracksBaseItem> albums =new ArrayList<TiDalTracksBaseItem>();
    List<TiDalTracksBaseItem> tracks=new ArrayList<TiDalTracksBaseItem>();

    /**
     * Indexed by page number. Each entry is one response of up to 50 items, in the order the flat
     * list is rebuilt.
     */
    List<List<TiDalTracksBaseItem>> playlistPages=new ArrayList<List<TiDalTracksBaseItem>>();
    List<List<TiDalTracksBaseItem>> sparePages =new ArrayList<List<TiDalTracksBaseItem>>();
    List<List<TiDalTracksBaseItem>> albumPages=new ArrayList<List<TiDalTracksBaseItem>>();
    List<List<TiDalTracksBaseItem>> trackPages= new ArrayList<List<TiDalTracksBaseItem>>();
    /**
     * albumAdapter serves both the artists tab and the albums tab. Each gets its own list through
     * setData.
     */
    TrackListAdapter playlistAdapter;
    TrackListAdapter albumAdapter;
    TrackListAdapter trackAdapter;

    Drawable tabBackground = null;

    private TiDalMainBaseItem mainItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated. It is first
        // detached from its old parent, because a view with a parent cannot be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_tidal_mymisic_main, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // initViews must run before bindListeners, because it finds the views and creates the
        // three adapters that bindListeners wires up.
        initViews();
        bindListeners();
        applySkin();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void loadItems() {
        // Without a main item there is no path to request, so nothing is loaded and no indicator
        // is shown.
        if (mainItem == null) return;

        Log.e("FragTiDalWhatsNewDetail", "searching...");
        if (AppConfig.useCustomProgressDialog) {
            progressItem.cxt = getActivity();
            progressItem.message = "";
            progressItem.visible = true;
            progressItem.bNavigationBackClick = true;
            progressItem.bAutoDefineDialog = true;
            showProgressDialog(progressItem);
        } else {
            WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString("tidal_Loading____"));
        }

        // Hides the indicator after 15 seconds in case no callback arrives. PageResultCallback
        // hides it earlier on success or failure.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.useCustomProgressDialog) {
                    hideProgressDialog();
                } else {
                    WAApplication.instance.showLoading(getActivity(), false, null);
                }
            }
        },15000L);

        int type = checkedType;
        int pageIndex = 0;
        int typeItemsCount = 0;

        String aType = "";
        String imageT = "";
        // 0, 1 and 2 have their own branch. Every other value requests tracks.
        if (type == 0) { // playlists
            aType = "playlists";
            typeItemsCount = playlists.size();
            imageT = "320x214";
        } else if (type == 1) { // artists
            aType = "artists";
            typeItemsCount = spareTracks.size();
            imageT = "320x320";
        } else if (type == 2) { // albums
            aType = "albums";
            typeItemsCount = albums.size();
            imageT = "160x160";
        } else { // tracks
            aType="tracks";
            typeItemsCount = tracks.size();
            imageT = "320x320";
        }
        // The offset is the number of items already loaded, and the page index is that number
        // divided by the 50-item page size. For example, 100 playlists loaded gives offset 100 and
        // page 2, so the response fills the third page slot.
        pageIndex = typeItemsCount / 50;
        Log.e("FragTiDalWhatsNewDetail", "mCurrCheckedType = " + checkedType + "offset = " +   typeItemsCount);

        // The callback keeps the page index computed for this request, so the merger stores the
        // response in that slot even if more requests follow.
        TidalApi.SearchCallback callback =new PageResultCallback(this, pageIndex);
        // Asks the "featured" endpoint under the main item's path for up to 50 items of the tab's
        // type, starting at the loaded count.
        TidalApi.getFeaturedItems("featured", mainItem.path,aType,imageT, typeItemsCount,50, callback);
    }

    /**
     * Turns the source into a preset queue named after the source and hands it to the hosting
     * activity to save as the alarm's music. The cast requires the fragment to be shown inside
     * AlarmMusicSelectActivity.
     */
    private void addToAlarm(SourceItemBase a, int index){
        org.teleal.cling.support.playqueue.callback.model.PresetQueue item = new org.teleal.cling.support.playqueue.callback.model.PresetQueue(a.Name, a.Source, a.SearchUrl);
        AlarmContextItem mAlarmItem = new AlarmContextItem("Tidal", item);
        mAlarmItem.setName(a.Name);
        ((AlarmMusicSelectActivity)getActivity()).saveAlarmItem(mAlarmItem);
    }

    /**
     * Always shows the play view. Only when visible is true does it also show the loading
     * indicator, which hides itself after 3 seconds. Passing false only shows the play view.
     */
    private void showLoading(boolean visible) {
        FragMenuContentCT.showPlayView(getActivity());
        if (visible) {
            if (AppConfig.useCustomProgressDialog) {
                progressItem.cxt = getActivity();
                progressItem.message = "";
                progressItem.visible = true;
                progressItem.bNavigationBackClick = true;
                progressItem.bAutoDefineDialog = true;
                showProgressDialog(progressItem);
            } else {
                WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString("tidal_Loading____"));
            }
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.useCustomProgressDialog) {
                        hideProgressDialog();
                    } else {
                        WAApplication.instance.showLoading(getActivity(), false, null);
                    }
                }
            }, 3000L);
        }
    }

    /**
     * The highlight drawable is built once, tinted with the theme highlight colour and cached.
     * Every call clears all four tab backgrounds, then puts the drawable on the checked tab only.
     */
    private void updateTabBackground() {
        if (tabBackground == null) {
            tabBackground = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            tabBackground = SkinResources.wrapDrawable(tabBackground);
            tabBackground = SkinResources.tintDrawable(tabBackground, ThemeColors.highlightColor);
        }
        Log.e("FragTiDalWhatsNewDetail", "updateRadioGroup..." + checkedType);
        playlistsRadio.setBackground(null);
        albumsRadio.setBackground(null);
        tracksRadio.setBackground(null);
        artistsRadio.setBackground(null);
        // If the drawable could not be obtained, all tabs are left without a background.
        if (tabBackground == null) return;
        if (checkedType == 0) {
            playlistsRadio.setBackground(tabBackground);
        } else if (checkedType == 1) {
            artistsRadio.setBackground(tabBackground);
        } else if (checkedType == 2) {
            albumsRadio.setBackground(tabBackground);
        } else if (checkedType == 3) {
            tracksRadio.setBackground(tabBackground);
        }
    }

    /**
     * Gives every tab the same colour state list, built from the theme text and highlight colours.
     */
    private void updateTabTextColor() {
        playlistsRadio.setTextColor(SkinResources.createColorStateList(
                ThemeColors.textColor, ThemeColors.highlightColor));
        artistsRadio.setTextColor(SkinResources.createColorStateList(
                ThemeColors.textColor, ThemeColors.highlightColor));
        albumsRadio.setTextColor(SkinResources.createColorStateList(
                ThemeColors.textColor, ThemeColors.highlightColor));
        tracksRadio.setTextColor(SkinResources.createColorStateList(
                ThemeColors.textColor, ThemeColors.highlightColor));
    }

    private void applyTheme() {
        Log.e("FragTiDalWhatsNewDetail", "updateTheme...");

        setHeaderColor(rootView, ThemeColors.backgroundColor);
        // The container may not have been found yet, so it is checked for null. The tab bar and
        // radio group are assumed to exist.
        if (container != null) container.setBackgroundColor(ThemeColors.backgroundColor);
        tabLayout.setBackgroundColor(ThemeColors.backgroundColor);
        typeGroup.setBackgroundColor(ThemeColors.backgroundColor);

        updateTabTextColor();
        updateTabBackground();
    }

    /**
     * Replaces the container's content with a grid layout for tabs 0 to 2, or a list layout for
     * tracks, and gives it the adapter and list of the checked tab. The first page is requested
     * only when that list is empty, so switching back to a tab reuses the items already loaded.
     */
    private void rebuildList() {
        if (container == null) return;
        Log.e("FragTiDalWhatsNewDetail", "createAdapter CurrCheckedType = " + checkedType);
        container.removeAllViews();

        boolean lsEmpty;
        if (checkedType != 3) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View base = inflater.inflate(R.layout.frag_gridview_downrefresh_base, null);
            container.addView(base);
            // Must run after addView, so that the grid, list and pull-to-refresh views are looked
            // up in the layout just inflated.
            initListViews(rootView);

            gridView.setBackgroundColor(ThemeColors.backgroundColor);
            // Artists (1) and albums (2) share the album adapter, each with its own list.
            if (checkedType == 0) {
                playlistAdapter.setData(playlists, checkedType);
                gridView.setAdapter(playlistAdapter);
                lsEmpty = playlists.isEmpty();
            } else if (checkedType == 1) {
                albumAdapter.setData(spareTracks, checkedType);
                gridView.setAdapter(albumAdapter);
                lsEmpty = spareTracks.isEmpty();
            } else {
                albumAdapter.setData(albums, checkedType);
                gridView.setAdapter(albumAdapter);
                lsEmpty = albums.isEmpty();
            }
        } else { // tracks
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View base = inflater.inflate(R.layout.frag_xmly_pagesearch_base, null);
            container.addView(base);
            initListViews(rootView);

            trackAdapter.setData(tracks, checkedType);
            listView.setAdapter(trackAdapter);
            lsEmpty = tracks.isEmpty();
        }

        // Pulling up loads the next page at the current offset. Pulling down clears the tab and
        // reloads from offset 0.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) { // load more
                Log.e("FragTiDalWhatsNewDetail", "onLoadMore...");
                // Completion is signalled before the request is sent. The loading indicator shows
                // the request's progress instead.
                pullToRefreshLayout.loadmoreCompleted();
                loadItems();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) { // refresh
                Log.e("FragTiDalWhatsNewDetail", "onRefresh...");
                pullToRefreshLayout.refreshCompleted();

                // Both the flat list and its pages are cleared, so the next loadItems starts at
                // offset 0 and page 0.
                if (checkedType == 0) {
                    playlists.clear();
                    playlistPages.clear();
                } else if (checkedType == 1) {
                    spareTracks.clear();
                    sparePages.clear();
                } else if (checkedType == 2 ) {
                    albums.clear();
                    albumPages.clear();
                } else {
                    tracks.clear();
                    trackPages.clear();
                }
                loadItems();
            }
        });
        // Runs after the refresh listener is set, so the first load of an empty tab goes through
        // the same loadItems path.
        if (lsEmpty) loadItems();
    }

    /**
     * True only when the current device's album info matches the item on title, album and artist.
     * Returns false when there is no current device.
     */
    private boolean isCurrentAlbum(TiDalTracksBaseItem item) {
        DeviceItem dev =WAApplication.instance.currentDevice;
        if (null == dev) return false;

        DeviceInfoExt power_on = dev.devInfoExt;
        return power_on.albumInfo.title.equals(item.title) &&
                power_on.albumInfo.album.equals(item.album) &&
                power_on.albumInfo.artist.equals(item.artist);
    }

    /**
     * Positions beyond the tab's list are ignored. Playlists and albums open a track-detail page,
     * artists open an artist page, and tracks either start playback or save an alarm choice. This
     * page is hidden in every case except tracks.
     */
    private void openItem(int position) {
        if (this.checkedType == 0) { // playlist
            if (playlists.size() > position ) {
                FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
                frag.setTracksItem(playlists.get(position), "playlists");
                FragmentNavigator.addFragment(this.getActivity(), R.id.vfrag, frag, true);
                FragmentNavigator.hideFragment(this.getActivity(), this);
            }
        } else if (this.checkedType == 1) { // artists
            if (spareTracks.size() > position) {
                FragTidalDetail.openArtist(spareTracks.get(position).title, spareTracks.get(position).song_id, new RootFragment(), getActivity(), R.id.vfrag);
                FragmentNavigator.hideFragment(this.getActivity(), this);
            }
        } else if (this.checkedType == 2) { // albums
            if (albums.size() > position ) {
                FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
                // The detail page reads the album id from album_id, so it is filled from song_id
                // on the converted item.
                TiDalTracksBaseItem tmp = TiDalTracksBaseItem.covert2TracksBaseItem(albums.get(position));
                tmp.album_id = tmp.song_id;
                frag.setTracksItem(tmp, "albums");
                FragmentNavigator.addFragment(this.getActivity(), R.id.vfrag, frag, true);
                FragmentNavigator.hideFragment(this.getActivity(), this);
            }
        } else { // tracks
            if (tracks.size() < position + 1) return;
            // Outside alarm selection, tapping the track that matches the current album only
            // brings up the play view and does not restart playback.
            if ((!alarmSelectMode) && isCurrentAlbum(tracks.get(position))) {
                showLoading(false);
            } else {
                // Every loaded track is converted and queued, so playback starts at the tapped
                // position and continues through the rest of the loaded list.
                List<TiDalTracksBaseItem> src = tracks;
                if (src != null && src.size() > 0) {
                    int len = src.size();
                    List<AlbumInfo> dst = new ArrayList<AlbumInfo>();
                    for (int i = 0; i < len; i++) {
                        AlbumInfo tmp = TiDalTracksBaseItem.covert2AlbumInfo(src.get(i));
                        dst.add(tmp);
                    }

                    String sourceName = titleView.getText().toString();
                    if (mainItem == null) return;
                    // The queue's search URL uses the loaded count as the offset with a limit of
                    // 50, so it points at the items after those already queued.
                    String baseSearchUrl = TidalUrlBuilder.buildFeaturedUrl("featured",mainItem.path, "tracks", tracks.size(), 50);
                    SourceItemBase a = new SourceItemBase();
                    a.Name = sourceName;
                    a.Source = "Tidal";
                    a.SearchUrl = baseSearchUrl;
                    a.isRadio = false;

                    if (alarmSelectMode) {
                        // In alarm selection the entry is named "<track title> - " followed by the
                        // What's New label. It is saved instead of played, and the method returns
                        // early.
                        a.Name = src.get(position).title + " - " + SkinResources.getString("tidal_What_s_New");
                        addToAlarm(a, position);
                        return;
                    }

                    QueueUtils.playTracks(a, dst, position);
                    // Shows the loading indicator for 3 seconds while playback starts.
                    showLoading(true);
                }
            }
        }
    }


    public void setMainItem(TiDalMainBaseItem item) {
        this.mainItem = item;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // The custom dialog is hidden before navigating back, so it does not stay over the
                // previous page.
                if (AppConfig.useCustomProgressDialog) hideProgressDialog();
                FragmentNavigator.goBack(getActivity());
            } else if (v == moreButton) {
                FragTiDalSearchMain searchFrag = new FragTiDalSearchMain();
                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, searchFrag, true);
                FragmentNavigator.hideFragment(getActivity(), FragTiDalWhatsNewDetail.this);
            }
        }
    };

    @Override
    public void bindListeners() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        // All three adapters send taps to openItem. openItem decides by checkedType, not by which
        // adapter reported the tap.
        playlistAdapter.setOnItemClickListener(new TrackListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openItem(position);
            }
        });
        albumAdapter.setOnItemClickListener(new TrackListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openItem(position);
            }
        });
        trackAdapter.setOnItemClickListener(new TrackListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openItem(position);
            }
        });

        // Only the track adapter reports this event. It turns the loaded tracks into AlbumInfo,
        // skipping any that fail to convert, and opens the more-options dialog in track mode with
        // delete hidden.
        trackAdapter.setOnItemsLoadedListener(new TrackListAdapter.OnItemsLoadedListener() {
            @Override
            public void onItemsLoaded(int pagerId, List<TiDalTracksBaseItem> data) {
                if (data!= null && data.size() > 0) {
                    int len = data.size();

                    List<AlbumInfo> dataSfyTmp = new ArrayList<AlbumInfo>();
                    for (int i = 0; i < len; i++) {
                        AlbumInfo tmp = TiDalTracksBaseItem.covert2AlbumInfo(data.get(i));
                        if (tmp != null) {
                            dataSfyTmp.add(tmp);
                        }
                    }

                    setMoreDialogItems(dataSfyTmp, pagerId);
                    setDeleteVisible(false);
                    setTrackMode();
                    setArtistVisible(true);
                    setAlbumVisible(true);
                    setAddToPlaylistVisible(true);
                    enableQueueOptions();
                    showMoreDialog(listView);
                }
            }
        });

        // Maps the checked button to a type, then updates the highlight and rebuilds the list. An
        // id that matches no tab leaves checkedType unchanged.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == playlistsRadio.getId()) {
                    checkedType = 0;
                } else if (checkedId == artistsRadio.getId()) {
                    checkedType = 1;
                } else if (checkedId == albumsRadio.getId()) {
                    checkedType = 2;
                } else if (checkedId == tracksRadio.getId()) {
                    checkedType = 3;
                }
                Log.e("FragTiDalWhatsNewDetail", "onCheckedChanged mCurrCheckedType = " + checkedType);
                updateTabBackground();
                rebuildList();
            }
        });
    }

    @Override
    public void applySkin() {
        applyTheme();
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        backButton = (Button)rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        // The more button opens the search page, so it is made visible here.
        moreButton.setVisibility(View.VISIBLE);
        initPageView(rootView);

        tabLayout = (LinearLayout) rootView.findViewById(R.id.tabhost_layout);
        tabLayout.setVisibility(View.VISIBLE);

        container = (RelativeLayout)rootView.findViewById(R.id.vcontainer);
        typeGroup = (RadioGroup)rootView.findViewById(R.id.radiogroup);
        playlistsRadio = (RadioButton)rootView.findViewById(R.id.radio_one);
        artistsRadio = (RadioButton)rootView.findViewById(R.id.radio_two);
        albumsRadio = (RadioButton)rootView.findViewById(R.id.radio_three);
        tracksRadio = (RadioButton)rootView.findViewById(R.id.radio_four);

        playlistsRadio.setText(SkinResources.getString("tidal_Playlists"));
        artistsRadio.setText(SkinResources.getString("tidal_Artists"));
        albumsRadio.setText(SkinResources.getString("tidal_Albums"));
        tracksRadio.setText(SkinResources.getString("tidal_Tracks"));

        // Without a main item, the title and tab visibility stay as in the layout and checkedType
        // stays 0.
        if (mainItem != null) {
            titleView.setText(mainItem.name);

            playlistsRadio.setVisibility(mainItem.hasPlaylists?View.VISIBLE:View.GONE);
            artistsRadio.setVisibility(mainItem.hasArtists?View.VISIBLE:View.GONE);
            albumsRadio.setVisibility(mainItem.hasAlbums?View.VISIBLE:View.GONE);
            tracksRadio.setVisibility(mainItem.hasTracks?View.VISIBLE:View.GONE);

            // Chooses the first tab the item has, in the order playlists, artists, albums, tracks.
            int id = 0;
            if (mainItem.hasPlaylists) {
                checkedType = 0;
                id = playlistsRadio.getId();
            }  else if (mainItem.hasArtists) {
                checkedType = 1;
                id = artistsRadio.getId();
            }  else if (mainItem.hasAlbums) {
                checkedType = 2;
                id = albumsRadio.getId();
            } else if (mainItem.hasTracks) {
                checkedType = 3;
                id = tracksRadio.getId();
            }
            // The change listener is not set yet, so this check does not rebuild the list.
            // checkedType is set directly above instead.
            typeGroup.check(id);
        }

        setEmptyText(rootView, SkinResources.getString("tidal_NO_Result"));
        setEmptyViewVisible(false);

        // The adapters must exist before rebuildList gives them data and before bindListeners sets
        // their listeners.
        playlistAdapter = new TrackListAdapter(this.getActivity());
        albumAdapter = new TrackListAdapter(this.getActivity());
        trackAdapter = new TrackListAdapter(this.getActivity());

        rebuildList();
    }
}
