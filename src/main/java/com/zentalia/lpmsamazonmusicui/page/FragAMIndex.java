/*
 * Shows one Amazon Music browse level as a pull-to-refresh list that can load more pages, and for
 * item types 1 and 2 adds a detail header with play, detail and follow buttons. A refresh or
 * load-more event calls loadPage, which picks a data source and reports to playListCallback;
 * successful lists reach onListLoaded on the UI thread. onListLoaded replaces or appends adapter
 * rows, keeps playList and nextPage current, and stores error reports that later stop the header
 * buttons. The header actions share playList and currentItem through createPlayList. startWithItem
 * calls setItem before the fragment is added, so currentItem is already set when initView builds
 * the header.
 */
package com.zentalia.lpmsamazonmusicui.page;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import config.AppConfig;
import com.common.dialog.DialogUtil;
import com.musickit.list.ListOptions;
import com.j.k.f.LogUtil;
import com.j.k.f.JsonUtils;
import com.musickit.amazonui.AmazonIds;
import com.musickit.amazonui.AmazonImages;
import com.musickit.amazonui.AmazonViewTypes;
import com.musickit.amazonui.StringRes;
import com.musickit.amazonui.adapter.AmazonListAdapter;
import com.j.l.k.AmazonAdapterFactory;
import com.j.l.l.AmazonPlayHelper;
import com.zentalia.amazonmusic.AmazonMusicManager;
import com.app.amazonmusic.callback.MusicListListener;
import com.app.amazonmusic.callback.PlayListCallback;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmsamazonmusicui.view.AMDetailHeadView;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragAMIndex extends FragAMBase implements LPDeviceMediaInfoObservable {
    /**
     * Wraps adapter so setupHeaderView can place a header above the rows; media notifications
     * redraw through this wrapper.
     */
    private WrapperAdapter wrapperAdapter;
    private LPRecyclerView recyclerView;
    private TextView titleText;
    private RelativeLayout errorLayout;
    private TextView errorText;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView settingsButton;

    /**
     * Holds the list rows; its item count is passed to refreshComplete and decides whether the
     * empty tip shows.
     */
    private AmazonListAdapter adapter;
    /**
     * Copied from the item in setItem; shown in the detail header title for item types 1 and 2,
     * otherwise in the top titleText.
     */
    private String trackName;
    /**
     * Paging value from the last loaded header; load-more appends it to the browse URL, and an
     * empty value turns load-more off.
     */
    private String nextPage;
    /**
     * Set only through setErrorState; while true, the empty tip stays hidden even if there are no
     * rows.
     */
    private boolean hasError;
    /**
     * Favorite state, read from the navigator just before each toggle.
     */
    private boolean isFollowing;
    /**
     * True during load-more and false during refresh; decides whether a result is appended or
     * replaces the list, and whether cachedList may be used.
     */
    private boolean isLoadingMore;

    /**
     * A JSON round-trip copy of the item given to setItem; when null, loadPage fetches the
     * settings root and no detail header is built.
     */
    private AmazonPlayItem currentItem;
    /**
     * Error report of the first item in the last full load; while it is non-null, each header
     * button shows it and does nothing else.
     */
    private ErrorReportData errorReport;
    /**
     * Last fully loaded list, extended by each load-more page; createPlayList and the play button
     * read from it.
     */
    private LPPlayMusicList playList;
    private LPPlayMusicList cachedList;

    /**
     * Shared by every loadPage path. Success passes the list on, while an error passes null so
     * onListLoaded only stops the spinner and updates the empty tip.
     */
    MusicListListener playListCallback = new MusicListListener() {
        @Override
        public void onSuccess(LPPlayMusicList playlists) {
            onListLoaded(playlists);
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            onListLoaded(null);
        }

        // Failure JSON may carry generalErrorReports.upsell_banner. If it parses to an
        // ErrorReportData with at least one option, a subscription event is reported and the first
        // option's URI opens in a view intent.
        @Override
        public void onFail(String json) {
            LogUtil.log("LPMSAmazonMusicUI", "onNeedBuy = " + json);
            recyclerView.refreshComplete(adapter.getItemCount());
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("generalErrorReports")) {
                    JSONObject errorObj = jsonObject.getJSONObject("generalErrorReports");
                    if (errorObj.has("upsell_banner")) {
                        String upsellString = errorObj.getString("upsell_banner");
                        Log.e("LPMSAmazonMusicUI", "upsell_banner = " + upsellString);
                        ErrorReportData errorReportData = JsonUtils.fromJson(upsellString, ErrorReportData.class);
                        if (errorReportData != null && errorReportData.getOptions() != null && !errorReportData.getOptions().isEmpty()) {
                            Log.e("LPMSAmazonMusicUI", "00000000000");
                            if (AppConfig.navigator != null) {
                                AppConfig.navigator.reportAmazonSubscription();
                            }
                            String uri = errorReportData.getOptions().get(0).getUri();
                            Uri uripurchase = Uri.parse(uri);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uripurchase);
                            startActivity(intent);
                        }
                    }
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            // Runs after the try, so the page closes whether the JSON was malformed, held no
            // upsell, or opened the URI.
            FragmentUtils.dismissFragment(parentFragment);
        }

        @Override
        public void onLoginRequired(int code) {
            DialogUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recyclerView.refreshComplete(adapter.getItemCount());
                    // Code 401 selects the auth error text; any other code shows the generic
                    // error.
                    int stringId = (code == 401) ? StringRes.authError : StringRes.genericError;
                    errorText.setText(AppConfig.getString(stringId));
                    errorLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    /**
     * Applies a loaded page on the UI thread. A header error report shows a popup and the error
     * layout and leaves the rows untouched. Otherwise the error layout is cleared, and a non-empty
     * list is either appended (load-more) or replaces the rows and becomes playList. A null or
     * empty list leaves the rows as they were.
     */
    private void onListLoaded(final LPPlayMusicList lpPlayMusicList) {
        DialogUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the refresh or load-more spinner first, so it ends even when the list is
                // null or carries an error.
                recyclerView.refreshComplete(adapter.getItemCount());
                if (lpPlayMusicList != null) {
                    AmazonPlayHeader header = (AmazonPlayHeader) lpPlayMusicList.getHeader();
                    // Links the header back to the item that opened this page.
                    header.setFatherPlayItem(currentItem);
                    ErrorReportData errorData = header.getErrorReportData();
                    if (errorData != null) {
                        //弹窗显示基本的错误信息
                        AmazonPlayHelper.showErrorReport(getActivity(), errorData);
                        setErrorState(true, errorData.getExplanation());
                    } else {
                        setErrorState(false, "");
                        List<LPPlayItem> mediaStreams = lpPlayMusicList.getList();
                        if (mediaStreams != null && !mediaStreams.isEmpty()) {
                            if (isLoadingMore) {
                                //追加数据
                                if (playList != null && playList.getList() != null) {
                                    // Keeps playList in step with the adapter, so play and detail
                                    // work from every loaded page.
                                    playList.getList().addAll(mediaStreams);
                                }
                                adapter.appendItems(mediaStreams);
                            } else {
                                AmazonPlayItem amazonPlayItem = (AmazonPlayItem) mediaStreams.get(0);
                                // Only the first item's report is kept; it blocks the header
                                // buttons until the next full load replaces it.
                                errorReport = amazonPlayItem.getErrorReportData();
                                playList = lpPlayMusicList;
                                adapter.setItems(lpPlayMusicList, "list");
                            }
                            adapter.notifyDataSetChanged();
                            // An empty or null next page turns load-more off, so the last page
                            // ends paging; for example "" gives setLoadMoreEnabled(false).
                            nextPage = header.getNextPage();
                            recyclerView.setLoadMoreEnabled(!TextUtils.isEmpty(nextPage));
                        }
                    }
                }
                // For example, 0 rows with hasError false shows the tip, while 0 rows behind an
                // error layout does not.
                showTip(adapter.getItemCount() == 0 && !hasError, "");
            }
        });
    }


    /**
     * Opens the index with no item, so loadPage fetches the settings root and setupHeaderView
     * returns early.
     */
    public static void start(final FragmentActivity activity,final RootFragment root, final int containerId) {
        BaseFragment fragment = new FragAMIndex();
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity,root, containerId,!AppConfig.disableAnimation);
    }


    /**
     * setItem runs before the fragment is added, so initView already sees currentItem and
     * trackName.
     */
    public static void startWithItem(AmazonPlayItem item,final FragmentActivity activity,final RootFragment root, final int containerId) {
        FragAMIndex fragment = new FragAMIndex();
        fragment.setItem(item);
        fragment.setRemovable(true);
        root.setBaseFragment(fragment);
        FragmentUtils.addFragment(activity,root, containerId,!AppConfig.disableAnimation);
    }



    /**
     * Builds a one-item list for the header actions. It returns null when playList is missing or
     * its Amazon header has an error report; the report pops up only when checkError is true.
     * Otherwise the header is copied by a JSON round-trip, so setting the head type leaves
     * playList's own header as it was. The list holds currentItem as its only entry and carries
     * the current account.
     */
    private LPPlayMusicList createPlayList(boolean checkError) {
        if (playList != null && (playList.getHeader() != null && playList.getHeader() instanceof AmazonPlayHeader)) {
            AmazonPlayHeader header = (AmazonPlayHeader) playList.getHeader();
            if (header.getErrorReportData() != null) {
                if (checkError) {
                    AmazonPlayHelper.showErrorReport(getActivity(), header.getErrorReportData());
                }
                return null;
            }
        }
        if (playList != null) {
            LPPlayMusicList result = new LPPlayMusicList();
            // A header that is not an AmazonPlayHeader leaves the result without a header.
            if (playList.getHeader() instanceof AmazonPlayHeader) {
                AmazonPlayHeader headerRes = (AmazonPlayHeader)
                        JsonUtils.fromJson(JsonUtils.toJson(playList.getHeader()), AmazonPlayHeader.class);
                if (currentItem != null && headerRes != null) {
                    headerRes.setHeadType(currentItem.getItemType());
                }
                result.setHeader(headerRes);
            }
            result.setIndex(1);
            List<LPPlayItem> items = new ArrayList<>();
            items.add(currentItem);
            result.setList(items);
            result.setAccount(AmazonMusicManager.getInstance().getAccount());
            return result;
        }
        return null;
    }

    /**
     * Picks a data source. A refresh uses cachedList when it exists. Otherwise, with an item, it
     * fetches a browse node or parses the item's stored result, and with no item it fetches the
     * settings root. For example, load-more with nextPage "p2" requests currentUrl + detailPath +
     * "p2", while refresh passes "" and requests the first page.
     */
    private void loadPage(String nextPage) {
        if (cachedList != null && !isLoadingMore) {
            onListLoaded(cachedList);
            return;
        }
        if (currentItem != null) {
            // Load-more always goes to the network, even for a local node; only a local node on
            // refresh is parsed from its stored search result.
            if (isLoadingMore || !currentItem.isLocalNode()) {
                AmazonMusicManager.getInstance().fetchBrowseNode(
                        currentItem.getCurrentUrl() + currentItem.getDetailPath() + nextPage,
                        currentItem.getParseLab(),
                        playListCallback
                );
            } else {
                AmazonMusicManager.getInstance().parseResult(
                        currentItem.getCurrentSearchUrl(),
                        currentItem.getParseLab(),
                        currentItem.getNowResult(),
                        playListCallback
                );
            }
        } else {
            AmazonMusicManager.getInstance().fetchSettingsRoot(playListCallback);
        }
    }

    /**
     * Guard shared by the three header buttons: shows the stored errorReport and returns true so
     * the click handler stops.
     */
    private boolean showErrorIfAny() {
        if (errorReport != null) {
            AmazonPlayHelper.showErrorReport(getActivity(), errorReport);
            return true;
        }
        return false;
    }

    /**
     * Keeps hasError, the message and the error layout visibility in step; onListLoaded calls it
     * with false and "" to clear an earlier error.
     */
    private void setErrorState(boolean hasErr, String message) {
        hasError = hasErr;
        errorText.setText(message);
        errorLayout.setVisibility(hasErr ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from initView. For item types 1 and 2 it adds a detail header with art, title,
     * subtitle and three buttons, and clears the top title. Other types that have a name only get
     * the top title, and with no item nothing happens.
     */
    private void setupHeaderView() {
        if (currentItem == null) {
            return;
        }
        if (currentItem.getItemType() == 2 || currentItem.getItemType() == 1) {
            View headerView = new AMDetailHeadView(getActivity());
            ImageView albumArt = headerView.findViewById(AmazonIds.albumArt);
            TextView title = headerView.findViewById(AmazonIds.headTitle);
            TextView subtitle = headerView.findViewById(AmazonIds.headSubtitle);
            View divider = headerView.findViewById(AmazonIds.headDivider);
            ImageView more = headerView.findViewById(AmazonIds.headMore);
            Button playButton = headerView.findViewById(AmazonIds.playButton);
            playButton.setText(AppConfig.getString(StringRes.playLabel));
            Button detailButton = headerView.findViewById(AmazonIds.detailButton);
            detailButton.setText(AppConfig.getString(StringRes.detailLabel));
            Button followButton = headerView.findViewById(AmazonIds.followButton);
            wrapperAdapter.addHeaderView(headerView);
            // In read-only mode only the play button is dimmed and disabled; detail and follow
            // stay active.
            if(AppConfig.readOnly) {
                playButton.setAlpha(0.4f);
                playButton.setEnabled(false);
            }
            //加载数据
            ImageLoader.loadImage(getContext(), albumArt, currentItem.getTrackImage(),
                    ImageLoadConfig.parseBuilder(ImageLoader.defaultConfig)
                            .setSkipMemoryCache(false)
                            .setCrossFade(true)
                            .setPlaceHolderResId(AmazonImages.placeholderRes)
                            .setErrorResId(AmazonImages.placeholderRes)
                            .setThumbnailSize(50)
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .build(), null);

            titleText.setText("");
            if (!TextUtils.isEmpty(trackName)) {
                title.setText(trackName);
            }
            // The subtitle falls back to the artist; if both are empty the line is hidden rather
            // than left blank.
            String sub = currentItem.getSubTitle();
            if (TextUtils.isEmpty(sub)) {
                sub = currentItem.getTrackArtist();
            }
            if (TextUtils.isEmpty(sub)) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(sub);
            }
            // Passes the one-item parent list from createPlayList, plus the first and second
            // loaded items when present, to fastPlay under a loading dialog. A one-item playList
            // gives a null second item.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showErrorIfAny()) return;
                    LPPlayMusicList list = createPlayList(true);
                    if (list != null) {
                        AmazonPlayItem firstItem = null;
                        AmazonPlayItem secondItem = null;
                        if(playList != null && playList.getList() != null) {
                            if(!playList.getList().isEmpty()) {
                                firstItem = (AmazonPlayItem) playList.getList().get(0);
                            }
                            if(playList.getList().size() > 1) {
                                secondItem = (AmazonPlayItem) playList.getList().get(1);
                            }
                        }
                        // Kept final so the callback can read the start item's track id.
                        final AmazonPlayItem startItem = firstItem;
                        DialogUtil.showLoading(getActivity(),10000);
                        AmazonMusicManager.getInstance().fastPlay(list, startItem, secondItem, new PlayListCallback() {
                            @Override
                            public void onResult(LPPlayMusicList playList) {
                                // The dialog is dismissed and the music list opened only when a
                                // navigator exists; the start item's track id, or "" with no start
                                // item, is passed along.
                                if (AppConfig.navigator != null) {
                                    DialogUtil.dismissLoading(getActivity());
                                    LogUtil.log("LPMSAmazonMusicUI","play = " + JsonUtils.toJson(playList));
                                    String trackId = startItem != null ? startItem.getTrackId() : "";
                                    AppConfig.navigator.openMusicList(parentFragment.getActivity(), playList, trackId);
                                }
                            }
                        });
                    }
                }
            });
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showErrorIfAny()) return;
                    LPPlayMusicList list = createPlayList(false);
                    if (list != null) {
                        ListOptions options = new ListOptions();
                        options.viewType = 8;
                        options.layoutType = 8;
                        com.zentalia.view.PageRouter.showList(parentFragment,list,options);
                    }
                }
            });
            // Reads the favorite state fresh, toggles it, then labels the button from the new
            // state; for example, not a favorite becomes added and the label becomes "Following".
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showErrorIfAny()) return;
                    LPPlayMusicList list = createPlayList(false);
                    if (list != null && AppConfig.navigator != null) {
                        isFollowing = AppConfig.navigator.isFavorite(list);
                        if (isFollowing) {
                            AppConfig.navigator.removeFavorite(list);
                        } else {
                            AppConfig.navigator.addFavorite(list);
                        }
                        followButton.setText(!isFollowing ? "Following" : "Follow");
                    }
                }
            });
        } else if (!TextUtils.isEmpty(trackName)) {
            titleText.setText(trackName);
        }
    }



    @Override
    protected int getLayoutId() {
        return AmazonViewTypes.indexLayout;
    }

    @Override
    protected void loadData() {
        // Loading starts through the recycler's refresh rather than by calling loadPage directly.
        recyclerView.refresh();
    }

    @Override
    protected void initData() {
        recyclerView.setOnRefreshListener(new com.zentalia.lpmsrecyclerview.listener.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the flag makes the result replace the rows and lets cachedList be
                // reused.
                isLoadingMore = false;
                Log.i("LPMSAmazonMusicUI","onRefresh...");
                loadPage("");
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Set before loadPage, so both the fetch choice and onListLoaded treat the result
                // as an appended page.
                isLoadingMore = true;
                Log.i("LPMSAmazonMusicUI","onLoadMore...");
                loadPage(nextPage);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A removable page closes through the navigator when one exists; otherwise the
                // parent's fragments are dismissed.
                if (isRemovable()) {
                    if (AppConfig.navigator != null){
                        AppConfig.navigator.closeFragment(parentFragment);
                        return;
                    }
                }
                FragmentUtils.dismissFragments(parentFragment);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragAMSearch fragment = new FragAMSearch();
                FragmentUtils.addChildFragment(parentFragment, fragment, true);
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragAMSettings settings = new FragAMSettings();
                // Settings gets this page's adapter, so it can work on the same rows.
                settings.setAdapter(adapter);
                FragmentUtils.addChildFragment(parentFragment, settings, true);
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = rootView.findViewById(AmazonIds.recyclerView);
        titleText = rootView.findViewById(AmazonIds.titleText);

        backButton = rootView.findViewById(AmazonIds.backButton);
        searchButton = rootView.findViewById(AmazonIds.searchButton);
        settingsButton = rootView.findViewById(AmazonIds.settingsButton);
        errorLayout = rootView.findViewById(AmazonIds.errorLayout);
        errorText = rootView.findViewById(AmazonIds.errorText);
        TextView tipView = rootView.findViewById(AmazonIds.tipView);
        setTipView(tipView);
        // The recycler holds the wrapper, not the item adapter, so the header added later in
        // setupHeaderView sits above the rows.
        adapter = new AmazonListAdapter(new AmazonAdapterFactory(parentFragment));
        wrapperAdapter = new WrapperAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Load-more stays off until a loaded header supplies a next page.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setArrowImageView(AmazonImages.arrowDrawable);
        recyclerView.setFooterViewHint("Loading...", "我是有底线的", "网络不给力啊，点击再试一次吧");
        //配置项目结束

        setupHeaderView();

    }


  /**
   * Redraws all rows on the UI thread when playback changes: queue changes count only while the
   * current source is "Prime", while track source and metadata changes always count.
   */
  @Override
    public void updateMediaInfo(LPNotification notification) {
        if (notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("Prime".equalsIgnoreCase(AppConfig.currentSource)) {
                DialogUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wrapperAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED ||
                notification.getType() == LPNotificationType.META_DATA_CHANGED) {
            DialogUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wrapperAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Stores a JSON round-trip copy, so later changes to currentItem here do not touch the
     * caller's object; a null item leaves trackName unchanged.
     */
    public void setItem(AmazonPlayItem item) {
        if (item != null) {
            trackName = item.getTrackName();
        }
        AmazonPlayItem temp = (AmazonPlayItem) JsonUtils.fromJson(JsonUtils.toJson(item), AmazonPlayItem.class);
        currentItem = temp;
    }

}
