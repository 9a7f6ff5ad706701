/*
 * Shows the detail page for a Tidal artist (type 3), album (type 2) or playlist (type 1), with a
 * header cover, a favorite toggle, menu actions and a track list in a recycler view. initView
 * builds the views and an adapter whose playlist mode depends on playItem, so setPlayItem must be
 * called before the view is created. initData fills in missing header details and favorite state,
 * while the refresh and load-more listeners call loadData, which routes by item type and funnels
 * every result into updateList on the main thread. The fields playItem, loadingMore, totalCount,
 * isFavorite and firstItem are shared by these callbacks and decide whether data is appended or
 * replaced and which menus are shown. Observer notifications remove tracks, reload the list or
 * just redraw it.
 */
package com.zentalia.lpmstidalui.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import config.AppConfig;
import com.common.dialog.DialogUtil;
import com.j.k.f.JsonUtils;
import com.lpms.tidal.LPMSTidalManager;
import com.lpms.tidal.api.TidalUrls;
import com.lpms.tidal.callback.TidalCallback;
import com.lpms.tidal.callback.TidalListener;
import com.lpms.tidalui.Drawables;
import com.lpms.tidalui.Ids;
import com.lpms.tidalui.Layouts;
import com.lpms.tidalui.StringIds;
import com.lpms.tidalui.adapter.DetailAdapter;
import com.lpms.tidalui.data.DetailDataSource;
import com.lpms.tidalui.bean.ListOrderParams;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter;
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.lpmsrecyclerview.listener.OnRefreshListener;
import com.zentalia.lpmstidal.bean.TidalFavoritesIds;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidalui.view.TidalSortDialog;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.LPMSObserverManager;
import com.zentalia.wiedgt.CustomDetailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Besides the page logic, it receives device media notifications through updateMediaInfo so that
 * rows redraw when the queue, track source or metadata changes.
 */
public class FragTidalDetail extends FragTidalBase implements LPDeviceMediaInfoObservable {

    /**
     * Adapter and view updates from request callbacks are posted through this handler so that they
     * run on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CustomDetailView detailView;
    private LPRecyclerView recyclerView;
    private DetailAdapter adapter;
    private WrapperAdapter wrapperAdapter;
    /**
     * The artist, album or playlist being shown. fetchItemDetail may replace it with the parsed
     * detail response, and while it is null nothing is loaded.
     */
    private TidalPlayItem playItem;
    /**
     * True during a load-more pass. updateList then appends instead of replacing, and
     * buildRequestUrl uses the current item count as the offset.
     */
    private boolean loadingMore;
    /**
     * Set only for playlists, from the header's total track count. For artists and albums it stays
     * 0, which keeps load-more disabled.
     */
    private int totalCount;
    /**
     * Written only inside setFavorite's runnable. onFavoriteClick reads it to choose between
     * adding and removing.
     */
    private boolean isFavorite;
    /**
     * Filled by updateList from the first two entries of the first loaded list, but only when the
     * first entry has item type 5. firstItem gates the play menu and supplies the header's search
     * URL.
     */
    private TidalPlayItem firstItem;
    private TidalPlayItem secondItem;

    /**
     * If the item already has a cover image, no request is made. Artists and albums are otherwise
     * re-fetched and replaced by the first parsed item. On a null parse or an error the old item
     * is kept, and refreshHeaderInfo still runs on every path so the favorite state is always
     * checked.
     */
    private void fetchItemDetail() {
        if (playItem == null) return;
        if (!TextUtils.isEmpty(playItem.getTrackImage())) {
            refreshHeaderInfo();
            return;
        }
        if (playItem.getItemType() == 3) {
            LPMSTidalManager.getInstance().request(TidalUrls.artistDetailUrl(playItem.getTrackId()), new TidalCallback() {
                @Override
                public void onResponse(String url, String json) {
                    TidalPlayList.ItemsBean itemsBean = JsonUtils.fromJson(json, TidalPlayList.ItemsBean.class);
                    if (itemsBean != null) {
                        // The URL argument is built from the old item's id before the assignment
                        // replaces playItem.
                        playItem = itemsBean.getTidalPlayItem(0, 0, TidalUrls.artistDetailUrl(playItem.getTrackId()));
                    }
                    refreshHeaderInfo();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    refreshHeaderInfo();
                }
            });
        } else if (playItem.getItemType() == 2) {
            LPMSTidalManager.getInstance().request(TidalUrls.albumDetailUrl(playItem.getTrackId()), new TidalCallback() {
                @Override
                public void onResponse(String url, String json) {
                    TidalPlayList.ItemsBean itemsBean = JsonUtils.fromJson(json, TidalPlayList.ItemsBean.class);
                    if (itemsBean != null) {
                        playItem = itemsBean.getTidalPlayItem(0, 0, TidalUrls.albumDetailUrl(playItem.getTrackId()));
                    }
                    refreshHeaderInfo();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    refreshHeaderInfo();
                }
            });
        } else {
            refreshHeaderInfo();
        }
    }

    /**
     * Dereferences playItem without a check. Callers reach it only after a load has run, and
     * loadData never loads anything while playItem is null. The search URL is left unset until a
     * first track is known.
     */
    private TidalHeader buildHeader() {
        TidalHeader header = new TidalHeader();
        header.setHeadTitle(playItem.getTrackName());
        header.setHeadId(playItem.getTrackId());
        header.setMediaSource("Tidal");
        header.setMediaType("SONGLIST-NETWORK");
        header.setHeadType(playItem.getItemType());
        if (firstItem != null) {
            header.setSearchUrl(firstItem.getTrackUrl());
        }
        header.setImageUrl(playItem.getTrackImage());
        header.setFatherPlayItem(playItem);
        header.setQuality(LPMSTidalManager.getInstance().getQuality());
        return header;
    }

    // 获取类型key
    private String getTypeKey() {
        if (playItem != null) {
            if (playItem.getItemType() == 3) {
                return "artists";
            } else if (playItem.getItemType() == 2) {
                return "albums";
            } else if (playItem.getItemType() == 1) {
                return "playlists";
            }
        }
        return "";
    }

    /**
     * Returns an empty string when there is no item. updateFavoriteState treats an empty id as not
     * favorite.
     */
    private String getCurrentTrackId() {
        String id = "";
        if (playItem != null) {
            id = playItem.getTrackId();
        }
        return id;
    }

    // 加载列表
    protected void loadData() {
        // With no item the refresh is still completed, so the list does not keep waiting.
        if (playItem == null) {
            recyclerView.refreshComplete(adapter.getItemCount());
            return;
        }
        if (isItemType(3)) { // 歌手
            // Artist and album tracks come through the manager's own loaders, and both report to
            // listCallback.
            LPMSTidalManager.getInstance().loadArtistTracks(playItem, AppConfig.navigator.getContext(), listCallback);
        } else if (isItemType(2)) { // 专辑
            LPMSTidalManager.getInstance().loadAlbumTracks(playItem, AppConfig.navigator.getContext(), listCallback);
        } else if (isItemType(1)) { // 歌单
            // Sort stays disabled while a playlist page loads. updateList re-enables it once more
            // than one row exists.
            detailView.setMenuThreeEnable(false);
            LPMSTidalManager.getInstance().request(buildRequestUrl(loadingMore), new TidalCallback() {
                @Override
                public void onResponse(String url, String json) {
                    TidalPlayList list = JsonUtils.fromJson(json, TidalPlayList.class);
                    if (list != null) {
                        // The parsed page is wrapped as a single-element list tagged "intact", so
                        // updateList and appendList always see one list at index 0.
                        updateList(Collections.singletonList(list.getLPPlayMusicList(playItem, "intact", buildRequestUrl(loadingMore))));
                    } else {
                        // A failed parse is routed into onError, so the list is updated with null
                        // just as it is on a network error.
                        onError(new Exception(url + "\nerror = " + json));
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    updateList(null);
                }
            });
        }
    }

    /**
     * Both outcomes go to updateList. On an error during a first load this hands null to
     * adapter.setData.
     */
    TidalListener listCallback = new TidalListener() {
        @Override
        public void onSuccess(List<LPPlayMusicList> list) {
            updateList(list);
        }

        @Override
        public void onError(Exception e) {
            updateList(null);
        }
    };

    // 构造请求URL
    private String buildRequestUrl(boolean loadingMore) {
        String tid = "";
        int offset = 0;
        if (loadingMore) {
            offset = adapter.getItemCount();
        }
        if (playItem != null) {
            tid = playItem.getTrackId();
        }
        return TidalUrls.pagedTracksUrl(tid, offset, PAGE_SIZE);
    }

    /**
     * Builds a minimal album item with no cover, so fetchItemDetail will request the album detail.
     * The last argument to addFragment is true only on phones.
     */
    public static void openAlbum(String albumName, String albumId, String artistId, RootFragment lpmsFragment, FragmentActivity activity, int rootLayout) {
        FragTidalDetail fragTidalDetail = new FragTidalDetail();
        TidalPlayItem playItem = new TidalPlayItem();
        playItem.setLayoutType("Reveal");
        playItem.setItemType(2);
        playItem.setTrackName(albumName);
        playItem.setTrackId(albumId);
        playItem.setArtistId(artistId);
        fragTidalDetail.setPlayItem(playItem);
        fragTidalDetail.setRevealMode(true);
        lpmsFragment.setBaseFragment(fragTidalDetail);
        FragmentUtils.addFragment(activity, lpmsFragment, rootLayout, !AppConfig.isTablet);
    }

    /**
     * Same as openAlbum but for an artist (type 3), and no separate artist id is set.
     */
    public static void openArtist(String artistName, String artistId, RootFragment lpmsFragment, FragmentActivity activity, int rootLayout) {
        FragTidalDetail fragTidalDetail = new FragTidalDetail();
        TidalPlayItem playItem = new TidalPlayItem();
        playItem.setLayoutType("Reveal");
        playItem.setItemType(3);
        playItem.setTrackName(artistName);
        playItem.setTrackId(artistId);
        fragTidalDetail.setPlayItem(playItem);
        fragTidalDetail.setRevealMode(true);
        lpmsFragment.setBaseFragment(fragTidalDetail);
        FragmentUtils.addFragment(activity, lpmsFragment, rootLayout, !AppConfig.isTablet);
    }

    private boolean isUserPlaylistItem() {
        if (playItem != null) {
            return playItem.isUserPlaylist();
        }
        return false;
    }

    private boolean isItemType(int type) {
        return playItem != null && type == playItem.getItemType();
    }

    // 更新列表
    private void updateList(List<LPPlayMusicList> music) {
        mainHandler.post(new Runnable() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void run() {
                recyclerView.refreshComplete(adapter.getItemCount());
                // 加载更多
                if (loadingMore) {
                    if (music != null && !music.isEmpty()) {
                        adapter.appendList(music.get(0));
                    }
                } else { // 首次加载
                    if (isItemType(1)) {
                        try {
                            totalCount = Integer.parseInt(music.get(0).getHeader().getTotalTracks());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.setData(music);
                    // firstItem and secondItem are only overwritten when this whole chain holds.
                    // Otherwise they keep their previous values.
                    if (music != null && !music.isEmpty() && music.get(0) != null && music.get(0).getList() != null && !music.get(0).getList().isEmpty() && music.get(0).getList().get(0) != null && music.get(0).getList().get(0).getItemType() == 5) {
                        firstItem = (TidalPlayItem) music.get(0).getList().get(0);
                        if (music.get(0).getList().size() > 1) {
                            secondItem = (TidalPlayItem) music.get(0).getList().get(1);
                        }
                    }
                }
                // Example: with totalCount 120, load-more stays on after 50 and after 100 rows and
                // turns off at 120. For artists and albums totalCount is 0, so it stays off.
                recyclerView.setLoadMoreEnabled(totalCount > 0 && totalCount > adapter.getItemCount());
                wrapperAdapter.notifyDataSetChanged();
                detailView.setMenuPlayVisible(firstItem != null);
                detailView.setMenuTwoVisible(firstItem != null && !AppConfig.isSortDisabled);
                // Sort is enabled only for playlists with more than one row, which undoes the
                // disabling done in loadData.
                detailView.setMenuThreeEnable(isItemType(1) && adapter.getItemCount() > 1);
                updateEmptyState(adapter.getItemCount() == 0, AppConfig.getString(StringIds.noContent));
            }
        });
    }

    // 从歌单列表移除某首歌曲
    private void removeTrackFromList(TidalPlayItem item) {
        // Searches only the first list and removes the first row whose track id matches. The
        // adapter's own list is changed in place, and then the redraw is posted to the main
        // thread. When nothing matches, nothing changes.
        if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty() && adapter.getData().get(0) != null && adapter.getData().get(0).getList() != null) {
            List<LPPlayItem> list = adapter.getData().get(0).getList();
            int indexOf = -1;
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(item.getTrackId(), list.get(i).getTrackId())) {
                    indexOf = i;
                    break;
                }
            }
            if (indexOf >= 0) {
                list.remove(indexOf);
                mainHandler.post(new Runnable() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void run() {
                        wrapperAdapter.notifyDataSetChanged();
                        updateEmptyState(adapter.getItemCount() == 0, AppConfig.getString(StringIds.noContent));
                    }
                });
            }
        }
    }

    // 更新收藏ids
    private void updateFavoriteState(TidalFavoritesIds ids) {
        // A failed favorites request arrives here as null and shows the item as not favorite.
        if (ids == null) {
            setFavorite(false);
            return;
        }
        List<String> list = new ArrayList<>();
        if (isItemType(1)) {
            list = ids.getPLAYLIST();
        } else if (isItemType(3)) {
            list = ids.getARTIST();
        } else if (isItemType(2)) {
            list = ids.getALBUM();
        }
        // For types outside 1 to 3, the list stays the empty one created above, so the item always
        // shows as not favorite.
        if (list == null || TextUtils.isEmpty(getCurrentTrackId()) || !list.contains(getCurrentTrackId())) {
            setFavorite(false);
        } else {
            setFavorite(true);
        }
    }

    // 更新头部信息
    private void refreshHeaderInfo() {
        // User playlists are always shown as favorites without a request. Every other item asks
        // for the account's favorite ids and matches against them.
        DialogUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playItem != null) {
                    detailView.setCover(playItem.getTrackImage());
                }
                if (isUserPlaylistItem()) {
                    setFavorite(true);
                } else {
                    // 获取Tidal收藏状态
                    LPMSTidalManager.getInstance().request(TidalUrls.favoritesUrl(), new TidalCallback() {
                        @Override
                        public void onResponse(String url, String json) {
                            TidalFavoritesIds ids = JsonUtils.fromJson(json, TidalFavoritesIds.class);
                            updateFavoriteState(ids);
                        }

                        @Override
                        public void onError(Exception e) {
                            updateFavoriteState(null);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return Layouts.fragTidalDetail;
    }

    @Override
    protected void initView() {
        detailView = rootView.findViewById(Ids.detailView);
        recyclerView = detailView.getRecyclerView();
        setEmptyView(detailView.getEmptyView());
        adapter = new DetailAdapter(new DetailDataSource(parentFragment), isItemType(1));
        wrapperAdapter = new WrapperAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLoadMoreEnabled(false);
        detailView.setMenuTwoImage(Drawables.addToQueue);
        if (isItemType(1)) {
            detailView.setMenuThreeImage(Drawables.sort);
            detailView.setMenuThreeVisible(true);
        }
        detailView.setMenuOneVisible(true);
        detailView.setMenuTwoVisible(!AppConfig.isSortDisabled);
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            appCompatActivity.setSupportActionBar(detailView.getToolbar());
            setHasOptionsMenu(true);
            if (!AppConfig.isTablet) {
                ViewGroup.LayoutParams layoutParams = detailView.getToolbar().getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.setMargins(0, DialogUtil.getStatusBarHeight(), 0, 0);
                    detailView.getToolbar().requestLayout();
                }
            }
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(Drawables.back);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        if (playItem != null) {
            detailView.setTitle(playItem.getTrackName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (hasNavigator()) {
                if (AppConfig.navigator != null) {
                    AppConfig.navigator.closeFragment(parentFragment);
                }
            } else {
                FragmentUtils.dismissFragments(parentFragment);
            }
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Phones drop all padding from the root view.
        if (!AppConfig.isTablet) {
            view.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void initData() {
        fetchItemDetail();
        recyclerView.refresh();
    }

    @Override
    protected void bindListeners() {
        // A refresh clears loadingMore, so the next update replaces the data and the request
        // starts at offset 0.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingMore = false;
                loadData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadingMore = true;
                // When the loaded count already reaches totalCount, load-more is completed and
                // switched off without a request. This happens at once for artists and albums,
                // whose totalCount is 0.
                if (adapter.getItemCount() >= totalCount) {
                    loadingMore = false;
                    recyclerView.refreshComplete(adapter.getItemCount());
                    recyclerView.setLoadMoreEnabled(false);
                } else {
                    loadData();
                }
            }
        });
        detailView.setOnMenuItemClickListener(new CustomDetailView.OnMenuItemClickListener() {
            @Override
            public void onFavoriteClick() { // 收藏/取消收藏
                // The loading dialog is given 10000 ms. Each success and error path below
                // dismisses it.
                DialogUtil.showLoading(getActivity(), 10000L);
                if (isUserPlaylistItem()) {
                    // For a user playlist the action deletes the playlist itself. Success sends
                    // notification type 2 and, after 200 ms, dismisses the dialog and closes this
                    // page. Failure restores the favorite icon.
                    LPMSTidalManager.getInstance().deletePlaylist(getCurrentTrackId(), new TidalCallback() {
                        @Override
                        public void onResponse(String url, String json) {
                            setFavorite(false);
                            LPMSObserverManager.getInstance().notifyObservers(LPMSNotification.builder().source("Tidal").type(2).data(JsonUtils.toJson(playItem)).build());
                            DialogUtil.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.dismissLoading(getActivity());
                                    if (hasNavigator() && AppConfig.navigator != null) {
                                        AppConfig.navigator.closeFragment(parentFragment);
                                    } else {
                                        FragmentUtils.dismissFragments(parentFragment);
                                    }
                                }
                            }, 200L);
                        }

                        @Override
                        public void onError(Exception e) {
                            DialogUtil.dismissLoading(getActivity());
                            e.printStackTrace();
                            setFavorite(true);
                        }
                    });
                } else {
                    if (isFavorite) { // 取消收藏
                        LPMSTidalManager.getInstance().removeFavorite(getTypeKey(), getCurrentTrackId(), new TidalCallback() {
                            @Override
                            public void onResponse(String url, String json) {
                                // The flip reads isFavorite when the response arrives. Success
                                // sends type 5 after removing and type 4 after adding.
                                setFavorite(!isFavorite);
                                LPMSObserverManager.getInstance().notifyObservers(LPMSNotification.builder().source("Tidal").type(5).data(JsonUtils.toJson(playItem)).build());
                                DialogUtil.dismissLoading(getActivity());
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                // Re-applying the current value redraws the icon unchanged.
                                setFavorite(isFavorite);
                                DialogUtil.dismissLoading(getActivity());
                            }
                        });
                    } else { // 添加收藏
                        LPMSTidalManager.getInstance().addFavorite(getTypeKey(), getCurrentTrackId(), new TidalCallback() {
                            @Override
                            public void onResponse(String url, String json) {
                                setFavorite(!isFavorite);
                                LPMSObserverManager.getInstance().notifyObservers(LPMSNotification.builder().source("Tidal").type(4).data(JsonUtils.toJson(playItem)).build());
                                DialogUtil.dismissLoading(getActivity());
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                setFavorite(isFavorite);
                                DialogUtil.dismissLoading(getActivity());
                            }
                        });
                    }
                }
            }

            @Override
            public void onSortClick() { // 排序
                // Opens the sort dialog with all-zero defaults under the fixed key
                // "tidal_playlist_tracks_order".
                ListOrderParams orderParams = new ListOrderParams();
                orderParams.sortBy = 0;
                orderParams.sortOrder = 0;
                orderParams.filterType = 0;
                TidalSortDialog.show(parentFragment, "tidal_playlist_tracks_order", orderParams);
            }

            @Override
            public void onAddToQueueClick() { // 加入播放队列
                if (AppConfig.navigator != null && playItem != null) {
                    // The queue carries index 1, the Tidal account and a header built from the
                    // current item. It is handed to the navigator's source page.
                    LPPlayMusicList queue = new LPPlayMusicList();
                    queue.setIndex(1);
                    queue.setAccount(LPMSTidalManager.getInstance().getTidalAccount());
                    queue.setHeader(buildHeader());
                    AppConfig.navigator.openSourcePage(parentFragment, queue);
                }
            }

            @Override
            public void onPlayClick() { // 播放
                if (firstItem != null && AppConfig.navigator != null) {
                    // The play queue is built from the header and the first two rows and starts at
                    // the first track. secondItem is null when the list holds only one row.
                    AppConfig.navigator.openMusicList(getActivity(), LPMSTidalManager.getInstance().buildPlayQueue(buildHeader(), firstItem, secondItem), firstItem.getTrackId());
                }
            }

            @Override
            public void onNoneClick() {

            }
        });
    }

    /**
     * The field and the icon are both updated inside the posted runnable, so isFavorite changes
     * only when that runnable runs.
     */
    public void setFavorite(boolean isFavorite) {
        DialogUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragTidalDetail.this.isFavorite = isFavorite;
                if (isFavorite) {
                    detailView.setMenuOneImage(Drawables.favoriteOn);
                } else {
                    detailView.setMenuOneImage(Drawables.favoriteOff);
                }
            }
        });
    }

    /**
     * A null argument is ignored and the previous item kept. Otherwise what clone() returns is
     * stored, not the caller's reference.
     */
    public void setPlayItem(TidalPlayItem playItem) {
        if (playItem != null) {
            this.playItem = playItem.clone();
        }
    }

    @Override
    public void onNotification(LPMSNotification notification) {
        if (playItem != null && isItemType(1) && notification != null && "Tidal".equals(notification.getSource())) {
            TidalPlayItem item = JsonUtils.fromJson(notification.getPayload(), TidalPlayItem.class);
            if (item != null && playItem.isUserPlaylist() && notification.getType() == 1) {
                removeTrackFromList(item);
            }
            if (notification.getType() == 6 || notification.getType() == 0) {
                loadData();
            }
        }
    }

    /**
     * Page size for playlist requests, and so the step by which load-more offsets grow.
     */
    private final static int PAGE_SIZE = 50;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void updateMediaInfo(LPNotification lpNotification) {
        if (lpNotification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("Tidal".equalsIgnoreCase(AppConfig.currentSource)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (lpNotification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    wrapperAdapter.notifyDataSetChanged();
                }
            });
        } else if (lpNotification.getType() == LPNotificationType.META_DATA_CHANGED) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    wrapperAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
