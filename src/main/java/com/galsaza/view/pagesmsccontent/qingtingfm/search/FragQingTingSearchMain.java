/*
 * Runs the QingTing FM search screen: a pull-to-refresh list whose top rows are a search box and a
 * row of four tabs (0 all, 1 stations, 2 albums, 3 programs), with a second radio group, tabGroup,
 * kept in step with that row. A keyword picked in the search-history popup starts an All search.
 * Each search method sends the keyword and the account token through QingTingRequest to a per-tab
 * listener. That listener appends the page to the tab's stored list and posts the list into the
 * shared adapter on the handler. The All listener also sorts every result by type into the three
 * other lists, so switching tabs only shows lists already stored. One isLoading flag and one
 * keyword are shared by all tabs, so a request that arrives while another runs is dropped; tapping
 * a result plays a station, saves it as alarm music, or opens a details fragment, depending on the
 * tab and item type.
 */
package com.galsaza.view.pagesmsccontent.qingtingfm.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources;
import com.galsaza.action.qingting.QingTingAccount;
import com.galsaza.action.qingting.QingTingRequest;
import com.galsaza.adapter.qingting.QingTingSearchAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.SearchRecord;
import com.galsaza.model.SourceAlbumItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qingting.QingTingItem;
import com.galsaza.model.qingting.search.SearchAlbumItem;
import com.galsaza.model.qingting.search.SearchProgramItem;
import com.galsaza.model.qingting.search.SearchResultItem;
import com.galsaza.model.qingting.search.SearchStationItem;
import com.galsaza.omnia.R;
import com.galsaza.service.QueueUtils;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.SearchHistoryPopup;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.qingtingfm.FragTabQingTingBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import config.AppConfig;
import config.ThemeColors;

import org.teleal.cling.c.a.a.PlayQueueXml;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Uses alarmMode and addToPreset from the base class. rootView is built once and kept for the
 * whole fragment, so every view found in initViews lives as long as the fragment does.
 */
public class FragQingTingSearchMain extends FragTabQingTingBase
{
    TextView titleView;

    Button backButton;
    /**
     * Found in initViews but kept disabled and invisible there; only its tinted background is ever
     * set.
     */
    Button moreButton = null;

    /**
     * Tinted tab background, built on the first highlightTab call and then shared by the selected
     * button of both radio groups.
     */
    Drawable tabHighlight;

    /**
     * Pull-to-refresh list. Header views are added to it, so its adapter comes back wrapped and
     * must be reached through getListAdapter.
     */
    PTRListView listView;
    /**
     * No-result hint. Each search method hides it first; showItems or a listener shows it again
     * when the tab's stored list is empty.
     */
    TextView emptyHintView = null;
    /**
     * Set in onCreate and cleared by the first onActivityCreated, so a stored keyword is searched
     * when the fragment is first created but not each time its view is rebuilt.
     */
    private boolean initialLoad = false;
    /**
     * Shared by all four search methods. It is set just before a request and cleared by the
     * matching listener on success or failure; while it is true, any search call only hides the
     * empty hint and returns.
     */
    private boolean isLoading = false;
    /**
     * Per-tab paging offsets. A tab's offset grows by pageSize on a pull-to-refresh when its last
     * page was non-empty, and goes back to zero on a new keyword or in resetSearchState.
     */
    private int allOffset = 0;
    private int stationOffset = 0;
    private int albumOffset = 0;
    private int programOffset = 0;
    /**
     * Last keyword searched by any tab. A search call with a different keyword first empties the
     * adapter's items; the same keyword keeps them, so the new page is appended.
     */
    private String keyword = "";
    /**
     * Toast text for a blank keyword, read once in onCreate.
     */
    private String emptyKeywordHint = "";
    /**
     * Step added to an offset per refresh. For example, two refreshes after non-empty All pages
     * take allOffset from 0 to 50, then to 100.
     */
    private final int pageSize = 50;
    // 帮助界面
    private TextView searchMsgView;

    /**
     * 搜索框
     */
    RelativeLayout searchBoxLayout;

    /**
     *  搜索框头部
     * */
   RelativeLayout headerLayout;
    /**
    * 搜索框
    * */
   Button searchButton;
    
   /**
    * Created in onCreate; bindEvents attaches its listeners, so bindEvents depends on onCreate
    * having run first.
    */
   SearchHistoryPopup searchPopup;
    /**
     * Created with the fragment and bound to that thread's looper. Listeners post their adapter
     * updates here, so list changes happen on this thread.
     */
    Handler handler = new Handler();
    // 显示Tab 容器
   private LinearLayout tabHostLayout;

       /**
        * Tab row inflated as the list's second header. It stays hidden until some search listener
        * succeeds.
        */
       private View tabHeaderView = null;
   /**
    * Radio group inside tabHeaderView. Its children 0 to 3 are addressed by tab number, so their
    * order must match the values of selectedTab.
    */
   private RadioGroup headerTabGroup = null;
   /**
    * Radio group found in the fragment layout. It is mirrored with headerTabGroup by child index,
    * so its children follow the same tab order.
    */
   private RadioGroup tabGroup = null;
   private RadioButton allTabButton = null;
   private RadioButton stationTabButton = null;
   private RadioButton albumTabButton = null;
   private RadioButton programTabButton = null;
   /**
    * Current tab: 0 all, 1 stations, 2 albums, 3 programs. It decides which list is shown, the
    * adapter's tab type, which search a refresh runs, and how a tap is handled.
    */
   private int selectedTab = 0;
   /**
    * Every page of the All search, in arrival order; shown under tab 0.
    */
   private List<SearchResultItem> allItems = new ArrayList();
   /**
    * Stations split off All pages plus whole pages from searchStations. The album and program
    * lists below fill the same way from their own searches.
    */
   private List<SearchResultItem> stationItems = new ArrayList();
   private List<SearchResultItem> albumItems = new ArrayList();
   private List<SearchResultItem> programItems = new ArrayList();
    /**
     * True when the tab's last page was non-empty. A refresh moves the tab's offset forward only
     * while this holds; a failure or an empty page sets it false.
     */
    private boolean hasMoreAll = false;
    private boolean hasMoreStations = false;
        private boolean hasMoreAlbums = false;
    private boolean hasMorePrograms = false;

    /**
     * Puts a stored list into the shared adapter under tab type newTab. A null or empty list shows
     * the empty hint, any other list hides it. Nothing happens while no adapter is attached, as
     * before onActivityCreated.
     */
    private void showItems(final int newTab, List<SearchResultItem> items) {
        final QingTingSearchAdapter listAdapter = getListAdapter();
        if (listAdapter == null) {
            return;
        }

        if (items != null && items.size() > 0) {
            emptyHintView.setVisibility(View.GONE);
        } else {
            emptyHintView.setVisibility(View.VISIBLE);
        }

        listAdapter.setTabType(newTab);
        listAdapter.setItems(items);
        listAdapter.notifyDataSetChanged();
    }

    // 搜索请求
    private void searchPrograms(String keyword) {
        // Search for the program tab, reached only from pull-to-refresh on tab 3. The empty hint
        // is hidden even when a request is already running and the call returns at once.
        emptyHintView.setVisibility(View.GONE);
        if (isLoading) return;
        // A new keyword restarts this tab's paging and empties the adapter's items before the
        // request. If listView or the adapter is missing, the method returns with this.keyword
        // already changed, so a later call with that keyword will not clear again.
        if (!keyword.equals(this.keyword)) {
            programOffset = 0;
            this.keyword = keyword;
            if (this.listView == null) {
                return;
            }
            final QingTingSearchAdapter listAdapter = getListAdapter();
            if (listAdapter == null) {
                return;
            }
            listAdapter.getItems().clear();
            listAdapter.notifyDataSetChanged();
        }

        // A blank keyword, such as one made only of spaces, sends nothing. It toasts the hint and
        // ends any pull-to-refresh spinner 100 ms later.
        if (this.keyword.trim().length() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 100);
            WAApplication.instance.showToast(getActivity(), true, emptyKeywordHint);
        } else {
            // isLoading is set before the request, so calls from any tab are dropped until a
            // listener clears it. The list replaces the help text while the loading dialog shows.
            isLoading = true;
            listView.setVisibility(View.VISIBLE);
            searchMsgView.setVisibility(View.GONE);
            final String message = SkinResources.getString("qingtingfm_Loading____");
            WAApplication.instance.showLoading(getActivity(), true, message);
            // The token comes from the current QingTing credential, and the answer goes to
            // programListener.
            QingTingRequest.searchPrograms(this.keyword, QingTingAccount.getInstance().getCredential().token, programListener);
        }
    }

    /**
     * Same flow as searchPrograms for tab 0, using allOffset. It adds a timer that hides the
     * loading dialog after 15 seconds even if no listener answers.
     */
    private void searchAll(String keyword) {
        emptyHintView.setVisibility(View.GONE);
        if (isLoading) return;
        if (!keyword.equals(this.keyword)) {
            allOffset = 0;
            this.keyword = keyword;
            if (this.listView == null) {
                return;
            }
            final QingTingSearchAdapter listAdapter = getListAdapter();
            if (listAdapter == null) {
                return;
            }
            listAdapter.getItems().clear();
            listAdapter.notifyDataSetChanged();
        }

        if (this.keyword.trim().length() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 100);
            WAApplication.instance.showToast(getActivity(), true, emptyKeywordHint);
        } else {
            isLoading = true;
            listView.setVisibility(View.VISIBLE);
            searchMsgView.setVisibility(View.GONE);
            final String message = SkinResources.getString("qingtingfm_Loading____");
            WAApplication.instance.showLoading(getActivity(), true, message);
            // 添加异常弹出框消失代码
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showLoading(getActivity(), false, null);
                }
            }, 15000);
            // The answer goes to allListener, which fills allItems and the three typed lists.
            QingTingRequest.searchAll(this.keyword, QingTingAccount.getInstance().getCredential().token, allListener);
        }
    }

    /**
     * Album version of the same flow, reached only from pull-to-refresh on tab 2; the answer goes
     * to albumListener.
     */
    private void searchAlbums(String keyword) {
        emptyHintView.setVisibility(View.GONE);
        if (isLoading) return;
        if (!keyword.equals(this.keyword)) {
            albumOffset = 0;
            this.keyword = keyword;
            if (this.listView == null) {
                return;
            }
            final QingTingSearchAdapter listAdapter = getListAdapter();
            if (listAdapter == null) {
                return;
            }
            listAdapter.getItems().clear();
            listAdapter.notifyDataSetChanged();
        }

        if (this.keyword.trim().length() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 100);
            WAApplication.instance.showToast(getActivity(), true, emptyKeywordHint);
        } else {
            isLoading = true;
            listView.setVisibility(View.VISIBLE);
            searchMsgView.setVisibility(View.GONE);
            final String message = SkinResources.getString("qingtingfm_Loading____");
            WAApplication.instance.showLoading(getActivity(), true, message);
            QingTingRequest.searchAlbums(this.keyword, QingTingAccount.getInstance().getCredential().token, albumListener);
        }
    }

    /**
     * Station version of the same flow, reached only from pull-to-refresh on tab 1; the answer
     * goes to stationListener.
     */
    private void searchStations(String keyword) {
        emptyHintView.setVisibility(View.GONE);
        if (isLoading) return;
        if (!keyword.equals(this.keyword)) {
            stationOffset = 0;
            this.keyword = keyword;
            if (this.listView == null) {
                return;
            }
            final QingTingSearchAdapter listAdapter = getListAdapter();
            if (listAdapter == null) {
                return;
            }
            listAdapter.getItems().clear();
            listAdapter.notifyDataSetChanged();
        }

        if (this.keyword.trim().length() == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            }, 100);
            WAApplication.instance.showToast(getActivity(), true, emptyKeywordHint);
        } else {
            this.isLoading = true;
            listView.setVisibility(View.VISIBLE);
            searchMsgView.setVisibility(View.GONE);
            final String message = SkinResources.getString("qingtingfm_Loading____");
            WAApplication.instance.showLoading(getActivity(), true, message);
            QingTingRequest.searchStations(this.keyword, QingTingAccount.getInstance().getCredential().token, stationListener);
        }
    }

    /**
     * Handles All searches. Both callbacks clear isLoading, so the next search from any tab can
     * run.
     */
    private QingTingRequest.SearchListener allListener = new QingTingRequest.SearchListener() {

        @Override
        public void onFailure(Throwable error) {
            // On failure the dialog is hidden and the list is kept in place of the help text. The
            // empty hint shows only if nothing is stored yet, paging for this tab stops, and the
            // stored allItems are shown again under tab 0.
            WAApplication.instance.showLoading(getActivity(), false, null);
            listView.setVisibility(View.VISIBLE);
            searchMsgView.setVisibility(View.GONE);
            if (allItems == null || (allItems != null && allItems.size() <= 0)) {
                emptyHintView.setVisibility(View.VISIBLE);
            }
            isLoading = false;
            hasMoreAll = false;
            // Exceptions from the toast or the adapter update are caught here, so control still
            // reaches the refresh-spinner check below.
            try {
                final String showInfo = SkinResources.getString("qingtingfm_Search_failed");
                WAApplication.instance.showToast(getActivity(), true, showInfo);
                final QingTingSearchAdapter listAdapter = getListAdapter();
                if (listAdapter == null) {
                    return;
                }
                listAdapter.setTabType(0);
                listAdapter.setItems(allItems);
                listAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
        }

        // Tab： 全部
        @Override
        public void onSuccess(int itemCount, List<SearchResultItem> items) {
            // Loading is hidden at once here; the typed listeners instead hide it in their posted
            // update.
            WAApplication.instance.showLoading(getActivity(), false, null);
            isLoading = false;
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            // Any non-empty page, even one shorter than pageSize, keeps hasMoreAll true; only a
            // null or empty page stops the offset from growing.
            if (items == null || items.size() == 0) {
                hasMoreAll = false;
            } else {
                hasMoreAll = true;
            }
            if (items != null) {
                allItems.addAll(items);
                // The count passed in by the request is not used; the loop bound comes from the
                // page's own items, so earlier pages are not copied again.
                itemCount = items.size();
            } else {
                itemCount = 0;
            }
            // itemCount now counts this page only, not the whole accumulated allItems list. The
            // loop walks every All result and appends it to the list for its type; items of any
            // other type stay only in allItems. This split is what lets tabs 1 to 3 show results
            // without a request of their own.
            for (int i = 0; i < itemCount; i++) {
                SearchResultItem item = items.get(i);
                if (item instanceof SearchStationItem) {
                    stationItems.add(item);
                } else if (item instanceof SearchAlbumItem) {
                    albumItems.add(item);
                } else if (item instanceof SearchProgramItem) {
                    programItems.add(item);
                }
            }
            if (handler == null) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                return;
            }
            // Posted so the adapter changes run on the handler's thread after this callback
            // returns. It always shows allItems under tab type 0, whatever tab is selected, and
            // reveals the in-list tab row.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final QingTingSearchAdapter listAdapter = getListAdapter();
                    if (listAdapter == null) {
                        return;
                    }
                    List<SearchResultItem> items = allItems;
                    // An empty allItems shows the hint, but the tab row below is still revealed.
                    if (items == null || (items != null && items.size() <= 0)) {
                        emptyHintView.setVisibility(View.VISIBLE);
                    }
                    // 显示tab
                    tabHeaderView.setVisibility(View.VISIBLE);
                    listAdapter.setTabType(0);
                    listAdapter.setItems(items);
                    listAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Handles program searches. A non-empty page is appended whole to programItems, which may
     * already hold programs split off All pages.
     */
    private QingTingRequest.SearchListener programListener = new QingTingRequest.SearchListener() {

        @Override
        public void onFailure(Throwable error) {
            // Same failure path as allListener, but it shows the stored programItems under tab
            // type 3.
            WAApplication.instance.showLoading(getActivity(), false, null);
            listView.setVisibility(View.VISIBLE);
            searchMsgView.setVisibility(View.GONE);
            if (programItems == null || (programItems != null && programItems.size() <= 0)) {
                emptyHintView.setVisibility(View.VISIBLE);
            }
            isLoading = false;
            hasMorePrograms = false;
            try {
                final String showInfo = SkinResources.getString("qingtingfm_Search_failed");
                WAApplication.instance.showToast(getActivity(), true, showInfo);
                final QingTingSearchAdapter listAdapter = getListAdapter();
                if (listAdapter == null) {
                    return;
                }
                listAdapter.setTabType(3);
                listAdapter.setItems(programItems);
                listAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(int itemCount, List<SearchResultItem> items) {
            // The loading dialog stays up until the posted update runs; it is hidden at once only
            // when there is no handler.
            isLoading = false;
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            if (items != null && items.size() != 0) {
                programItems.addAll(items);
                hasMorePrograms = true;
            } else {
                hasMorePrograms = false;
            }
            if (handler == null) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                return;
            }
            // The posted update always switches the adapter to tab type 3, even if another tab was
            // picked while the request ran.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final QingTingSearchAdapter listAdapter = getListAdapter();
                    if (listAdapter == null) {
                        // The dialog is still hidden when no adapter exists, so it is not left on
                        // screen.
                        WAApplication.instance.showLoading(getActivity(), false, null);
                        return;
                    }
                    List<SearchResultItem> items = programItems;
                    // 显示tab
                    tabHeaderView.setVisibility(View.VISIBLE);
                    if (items == null || (items != null && items.size() <= 0)) {
                        emptyHintView.setVisibility(View.VISIBLE);
                    }
                    listAdapter.setTabType(3);
                    listAdapter.setItems(items);
                    listAdapter.notifyDataSetChanged();
                    WAApplication.instance.showLoading(getActivity(), false, null);
                }
            });
        }
    };

    // 电台
    private QingTingRequest.SearchListener stationListener = new QingTingRequest.SearchListener() {

        // Failure path for stations: it shows the stored stationItems under tab type 1 and stops
        // paging for that tab.
        @Override
        public void onFailure(Throwable error) {
            WAApplication.instance.showLoading(getActivity(), false, null);
            listView.setVisibility(View.VISIBLE);
            searchMsgView.setVisibility(View.GONE);
            if (stationItems == null || (stationItems != null && stationItems.size() <= 0)) {
                emptyHintView.setVisibility(View.VISIBLE);
            }
            isLoading = false;
            hasMoreStations = false;
            try {
                final String showInfo = SkinResources.getString("qingtingfm_Search_failed");
                WAApplication.instance.showToast(getActivity(), true, showInfo);
                final QingTingSearchAdapter listAdapter = getListAdapter();
                if (listAdapter == null) {
                    return;
                }
                listAdapter.setTabType(1);
                listAdapter.setItems(stationItems);
                listAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(int itemCount, List<SearchResultItem> items) {
            // A non-empty station page is appended and more are assumed. The posted update below
            // always shows stationItems under tab type 1.
            isLoading = false;
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            if (items != null && items.size() != 0) {
                stationItems.addAll(items);
                hasMoreStations = true;
            } else {
                hasMoreStations = false;
            }
            if (handler == null) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final QingTingSearchAdapter listAdapter = getListAdapter();
                    if (listAdapter == null) {
                        WAApplication.instance.showLoading(getActivity(), false, null);
                        return;
                    }
                    List<SearchResultItem> items = stationItems;
                    // 显示tab
                    tabHeaderView.setVisibility(View.VISIBLE);
                    if (items == null || (items != null && items.size() <= 0)) {
                        emptyHintView.setVisibility(View.VISIBLE);
                    }
                    listAdapter.setTabType(1);
                    listAdapter.setItems(items);
                    listAdapter.notifyDataSetChanged();
                    WAApplication.instance.showLoading(getActivity(), false, null);
                }
            });
        }
    };

    // 专辑
    private QingTingRequest.SearchListener albumListener = new QingTingRequest.SearchListener() {

        // Failure path for albums: it shows the stored albumItems under tab type 2 and stops
        // paging for that tab.
        @Override
        public void onFailure(Throwable error) {
            WAApplication.instance.showLoading(getActivity(), false, null);
            listView.setVisibility(View.VISIBLE);
            searchMsgView.setVisibility(View.GONE);
            if (albumItems == null || (albumItems != null && albumItems.size() <= 0)) {
                emptyHintView.setVisibility(View.VISIBLE);
            }
            isLoading = false;
            hasMoreAlbums = false;
            try {
                final String showInfo = SkinResources.getString("qingtingfm_Search_failed");
                WAApplication.instance.showToast(getActivity(), true, showInfo);
                final QingTingSearchAdapter listAdapter = getListAdapter();
                if (listAdapter == null) {
                    return;
                }
                listAdapter.setTabType(2);
                listAdapter.setItems(albumItems);
                listAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(int itemCount, List<SearchResultItem> items) {
            // Album pages are handled like station pages, shown under tab type 2 once the posted
            // update runs.
            isLoading = false;
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }

            if (items != null && items.size() != 0) {
                albumItems.addAll(items);
                hasMoreAlbums = true;
            } else {
                hasMoreAlbums = false;
            }
            if (handler == null) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final QingTingSearchAdapter listAdapter = getListAdapter();
                    if (listAdapter == null) {
                        WAApplication.instance.showLoading(getActivity(), false, null);
                        return;
                    }
                    List<SearchResultItem> items = albumItems;
                    if (items == null || (items != null && items.size() <= 0)) {
                        emptyHintView.setVisibility(View.VISIBLE);
                    }
                    // 显示tab
                    tabHeaderView.setVisibility(View.VISIBLE);
                    listAdapter.setTabType(2);
                    listAdapter.setItems(items);
                    listAdapter.notifyDataSetChanged();
                    WAApplication.instance.showLoading(getActivity(), false, null);
                }
            });
        }
    };

    /**
     * Application resources, fetched in initViews to load the more-button icon.
     */
    private Resources resources = null;

    /**
     * Turns a checked radio id into a tab number by comparing it with the ids of the four tabGroup
     * buttons, so the header group's buttons must carry the same ids. Only tab 0 can start a
     * request, and only when allItems is empty. Tabs 1 to 3 just show what was stored, and show
     * the empty hint if nothing was.
     */
    private void onTabChecked(int checkedId) {
        if (checkedId == allTabButton.getId()) {
            selectedTab = 0;
            if (allItems != null && allItems.size() > 0) {
                showItems(selectedTab, allItems);
            } else {
                searchAll(keyword);
            }
        } else if (checkedId == stationTabButton.getId()) {
            selectedTab = 1;
            showItems(selectedTab, stationItems);
        } else if (checkedId == albumTabButton.getId()) {
            selectedTab = 2;
            showItems(selectedTab, albumItems);
        } else if (checkedId == programTabButton.getId()) {
            selectedTab = 3;
            showItems(selectedTab, programItems);
        }
        // highlightTab paints the matching button in both groups, so one call keeps the two rows
        // alike.
        highlightTab(selectedTab);
    }

    /**
     * Wraps the station as a one-item album source named after its title and hands it to the host
     * activity. The host must be an AlarmMusicSelectActivity, or the cast throws.
     */
    private void selectAlarmMusic(SourceItemBase sourceItemBase, AlbumInfo albumInfo) {
        SourceAlbumItem playable = new SourceAlbumItem(sourceItemBase, Arrays.asList(albumInfo));
        AlarmContextItem alarmContextItem = new AlarmContextItem("Qingtingfm", playable);
        alarmContextItem.setName(albumInfo.title);
        ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(alarmContextItem);
    }

    /**
     * Opens the play view and shows a loading dialog that a timer hides after 5 seconds, whenever
     * playback actually starts.
     */
    private void playAlbumWithLoading() {
        FragMenuContentCT.showPlayView(getActivity());
        String loading = SkinResources.getString("qingtingfm_Loading____");
        WAApplication.instance.showLoading(getActivity(), true, loading);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
        }, 5000);
    }

    /**
     * Builds the tinted highlight once, clears the background of all eight tab buttons, then
     * paints the button at index in both groups. An index outside 0 to 3 leaves every button
     * without a background.
     */
    private void highlightTab(int index) {
        if (tabHighlight == null) {
            Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            d = SkinResources.tintDrawable(d, ThemeColors.highlightColor);
            tabHighlight = d;
        }

        // Reset all tab backgrounds.
        allTabButton.setBackground(null);
        stationTabButton.setBackground(null);
        albumTabButton.setBackground(null);
        programTabButton.setBackground(null);

        ((RadioButton) headerTabGroup.getChildAt(0)).setBackground(null);
        ((RadioButton) headerTabGroup.getChildAt(1)).setBackground(null);
        ((RadioButton) headerTabGroup.getChildAt(2)).setBackground(null);
        ((RadioButton) headerTabGroup.getChildAt(3)).setBackground(null);

        if (tabHighlight != null) {
            if (index == 0) {
                allTabButton.setBackground(tabHighlight);
                ((RadioButton) headerTabGroup.getChildAt(0)).setBackground(tabHighlight);
            } else if (1 == index) {
                stationTabButton.setBackground(tabHighlight);
                ((RadioButton) headerTabGroup.getChildAt(1)).setBackground(tabHighlight);
            } else if (2 == index) {
                albumTabButton.setBackground(tabHighlight);
                ((RadioButton) headerTabGroup.getChildAt(2)).setBackground(tabHighlight);
            } else if (3 == index) {
                programTabButton.setBackground(tabHighlight);
                ((RadioButton) headerTabGroup.getChildAt(3)).setBackground(tabHighlight);
            }

        }
    }

    /**
     * Sets the same theme-based color state list, made from the text and highlight colors, on all
     * eight tab buttons; a new list is built for each button.
     */
    private void applyTabTextColor() {
        allTabButton.setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
        stationTabButton.setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
        albumTabButton.setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
        programTabButton.setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));

        ((RadioButton) headerTabGroup.getChildAt(0)).setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
        ((RadioButton) headerTabGroup.getChildAt(1)).setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
        ((RadioButton) headerTabGroup.getChildAt(2)).setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
        ((RadioButton) headerTabGroup.getChildAt(3)).setTextColor(SkinResources.createColorStateList(ThemeColors.textColor, ThemeColors.highlightColor));
    }

    /**
     * Reapplies the theme to the whole view tree, then the colors this screen sets by hand, which
     * ends with the current tab highlighted.
     */
    @Override
    public void onSkinChanged() {
        ActivityThemeHelper.applyTheme(rootView, true);
        applyColors();
    }
    
    /**
     * Inflated once in onCreateView and kept when the view is recreated; initViews and bindEvents
     * run only after that first inflation.
     */
    View rootView;
    /**
     * Runs on every skin change. headerTabGroup, tabGroup and tabHostLayout are used without null
     * checks, so this must run after initViews. It ends by highlighting the selected tab.
     */
    private void applyColors() {
        RelativeLayout vcontent = (RelativeLayout) rootView.findViewById(R.id.vcontent);
        if (emptyHintView != null) {
            emptyHintView.setTextColor(ThemeColors.secondaryTextColor);
        }
        if (searchMsgView != null) {
            searchMsgView.setTextColor(ThemeColors.secondaryTextColor);
        }
        if (tabHeaderView != null) {
            tabHeaderView.setBackgroundColor(ThemeColors.backgroundColor);
        }
        if (vcontent != null) {
            vcontent.setBackgroundColor(ThemeColors.backgroundColor);
        }
        if (listView != null) {
            listView.setBackgroundColor(ThemeColors.backgroundColor);
        }
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(ThemeColors.backgroundColor);
        }
        headerTabGroup.setBackgroundColor(ThemeColors.backgroundColor);
        tabGroup.setBackgroundColor(ThemeColors.backgroundColor);
        tabHostLayout.setBackgroundColor(ThemeColors.backgroundColor);
        applyTabTextColor();
        highlightTab(selectedTab);
    }

    /**
     * Wires every listener once, right after initViews. It needs searchPopup from onCreate and
     * every view found in initViews.
     */
    @Override
    public void bindEvents() {
        backButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }

        });

        // The two groups mirror each other. A change runs onTabChecked, then checks the same index
        // in the other group, whose listener runs onTabChecked again; the bounce stops there
        // because the button it checks back is already checked. So each tap runs onTabChecked
        // twice.
        headerTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onTabChecked(checkedId);
                // 联动
                RadioButton radioBtn = (RadioButton) tabGroup.getChildAt(selectedTab);
                if (radioBtn != null) radioBtn.setChecked(true);
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onTabChecked(checkedId);
                // 联动
                RadioButton radioBtn = (RadioButton) headerTabGroup.getChildAt(selectedTab);
                if (radioBtn != null) radioBtn.setChecked(true);
            }
        });

        // A history pick clears every tab's lists and paging, starts an All search and selects tab
        // 0. With a non-blank keyword, the searchAll that onTabChecked triggers on the now-empty
        // allItems is dropped by isLoading.
        searchPopup.setOnSearchListener(new SearchHistoryPopup.OnSearchListener() {

            @Override
            public void onSearch(final SearchRecord data) {
                resetSearchState();
                searchAll(data.keyword);
                FragQingTingSearchMain.this.onTabChecked(allTabButton.getId());
                // 联动
                RadioButton radioBtn = (RadioButton) headerTabGroup.getChildAt(0);
                if (radioBtn != null) radioBtn.setChecked(true);
            }

        });
        // Tapping the search box opens the history popup and hides this fragment; dismissing the
        // popup, below, restores it.
        searchBoxLayout.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchPopup.show(v);
                FragmentNavigator.hideFragment(getActivity(), FragQingTingSearchMain.this);
            }
        });
        searchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                FragmentNavigator.restoreFragment(getActivity());
            }

        });

        // Re-runs the selected tab's search with the unchanged keyword, so the new page is
        // appended to what is shown. The offset moves by pageSize only after a non-empty page; for
        // example, allOffset goes from 0 to 50 after one non-empty All page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (selectedTab == 0) {
                    if (hasMoreAll) {
                        allOffset += pageSize;
                    }
                    searchAll(keyword);
                } else if (1 == selectedTab) {
                    if (hasMoreStations) {
                        stationOffset += pageSize;
                    }
                    searchStations(keyword);
                } else if (2 == selectedTab) {
                    if (hasMoreAlbums) {
                        albumOffset += pageSize;
                    }
                    searchAlbums(keyword);
                } else if (3 == selectedTab) {
                    if (hasMorePrograms) {
                        programOffset += pageSize;
                    }
                    searchPrograms(keyword);
                }
            }
        });

        // Only scroll position matters here: the scroll-state callback does nothing.
        listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // tabHostLayout shows while the first visible position is 2 or more and hides
                // otherwise. Positions count header views, so the search box and tab row added in
                // initViews take the top positions.
                if (firstVisibleItem >= 2) tabHostLayout.setVisibility(View.VISIBLE);
                else tabHostLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears every tab's stored results, offsets and more-flags. keyword is left as it is.
     */
    private void resetSearchState() {
        stationOffset = 0;
        albumOffset = 0;
        programOffset = 0;
        allOffset = 0;
        hasMoreAll = false;
        hasMoreStations = false;
        hasMoreAlbums = false;
        hasMorePrograms = false;
        if (allItems != null) allItems.clear();
        if (stationItems != null) stationItems.clear();
        if (albumItems != null) albumItems.clear();
        if (programItems != null) programItems.clear();
    }

    /**
     * Finds and labels the views, hides tabHostLayout and the empty hint, and adds the two list
     * headers. It runs once per fragment, before bindEvents and onSkinChanged.
     */
    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) rootView.findViewById(R.id.vback);
        listView = (PTRListView) rootView.findViewById(R.id.vlist);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        emptyHintView = (TextView) rootView.findViewById(R.id.vemptyHint);
        // for tab-host at header
          tabHostLayout = (LinearLayout) rootView.findViewById(R.id.tabhost_layout);
          tabHostLayout.setVisibility(View.GONE);
        emptyHintView.setVisibility(View.GONE);

        tabGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        allTabButton = (RadioButton) rootView.findViewById(R.id.radio_one);
        stationTabButton = (RadioButton) rootView.findViewById(R.id.radio_two);
        albumTabButton = (RadioButton) rootView.findViewById(R.id.radio_three);
        programTabButton = (RadioButton) rootView.findViewById(R.id.radio_four);

        emptyHintView.setText(SkinResources.getString("search_No_search_result"));
        allTabButton.setText(SkinResources.getString("qingtingfm_All"));
        stationTabButton.setText(SkinResources.getString("qingtingfm_Radio_Station"));
        albumTabButton.setText(SkinResources.getString("qingtingfm_Album"));
        programTabButton.setText(SkinResources.getString("qingtingfm_Programme"));
        searchMsgView = (TextView) rootView.findViewById(R.id.vsearch_msg);

        moreButton = (Button) rootView.findViewById(R.id.vmore);
        // The more button stays disabled and invisible; below, it only receives a tinted icon.
        moreButton.setEnabled(false);
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(rootView);
        Drawable normal = resources.getDrawable(R.drawable.select_icon_more);
        normal = SkinResources.wrapDrawable(normal);
        normal = SkinResources.tintDrawable(normal, SkinResources.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.textColor));
        if (moreButton != null && normal != null) {
            moreButton.setBackground(normal);
        }
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        // 网络判定
        WifiManager wifiManager = (WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE);
        // Whether Wi-Fi is switched on picks the search-tips text and icon; otherwise the
        // no-network text and icon are used. The choice is made once, when the view is built.
        if (wifiManager.isWifiEnabled()) {
            searchMsgView
                    .setText(Html
                            .fromHtml(String
                                    .format("%s <br> %s",
                                            SkinResources.getString("qingtingfm_Find_")
                                                    + SkinResources
                                                            .getString("qingtingfm__your_favorite_station_n")
                                                    + "\n",
                                            "<font color=#999999>"
                                                    + SkinResources.getString("qingtingfm_Search_for_")
                                                    + SkinResources
                                                            .getString("qingtingfm_Station__Album_and_Program")
                                                    + "</font>")));
            Drawable drable = SkinResources.getDrawable(WAApplication.instance, 0, "icon_available_search_an");
            if (drable != null) {
                // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum
                // width and height and placed above the text.
                drable.setBounds(0, 0, drable.getMinimumWidth(), drable.getMinimumHeight());
                searchMsgView.setCompoundDrawables(null, drable, null, null);
            }
        } else {
            searchMsgView.setText(SkinResources
                    .getString("qingtingfm_Search_isn_t_available_the_phone_isn_t_connect_to_the_Internet"));
            Drawable drable = SkinResources.getDrawable(WAApplication.instance, 0, "icon_not_available_search_an");
            if (drable != null) {
                drable.setBounds(0, 0, drable.getMinimumWidth(), drable.getMinimumHeight());
                searchMsgView.setCompoundDrawables(null, drable, null, null);
            }
        }

        // Search-box presented as header in list.
        View ttpodSearchBoxLayout = View.inflate(getActivity(), R.layout.item_ttpod_search_box, null);
        searchBoxLayout = (RelativeLayout) ttpodSearchBoxLayout.findViewById(R.id.vsearch_box);
        headerLayout = (RelativeLayout) ttpodSearchBoxLayout.findViewById(R.id.relayout1);
        searchButton = (Button) ttpodSearchBoxLayout.findViewById(R.id.vearch_btn);
        searchButton.setText(SkinResources.getString("content_Search"));
        // Added first, so the search box sits above the tab row at the top of the list.
        listView.getRefreshableView().addHeaderView(ttpodSearchBoxLayout);
        listView.getRefreshableView().setHeaderDividersEnabled(false);

        //两个tab切换时，功能重复
        // HeaderTab presented as header in list.
        tabHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_radiogroup_4_radiobtns, null);
        headerTabGroup = (RadioGroup) tabHeaderView.findViewById(R.id.radiogroup);

        ((RadioButton) headerTabGroup.getChildAt(0)).setText(SkinResources.getString("qingtingfm_All"));
        ((RadioButton) headerTabGroup.getChildAt(1)).setText(SkinResources.getString("qingtingfm_Radio_Station"));
        ((RadioButton) headerTabGroup.getChildAt(2)).setText(SkinResources.getString("qingtingfm_Album"));
        ((RadioButton) headerTabGroup.getChildAt(3)).setText(SkinResources.getString("qingtingfm_Programme"));
        // The in-list tab row stays hidden until a search listener succeeds and reveals it.
        tabHeaderView.setVisibility(View.GONE);
        listView.getRefreshableView().addHeaderView(tabHeaderView);
        listView.getRefreshableView().setHeaderDividersEnabled(false);
        titleView.setText(SkinResources.getString("qingtingfm_QingTing_FM_Search"));
    }

    /**
     * Attaches a new adapter every time the activity is created. Stored lists reach that adapter
     * only through showItems or a listener's posted update.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setAdapter(createAdapter());
        // Only the first call after onCreate may start a search, and only if keyword already holds
        // non-blank text; later calls just show the list.
        if (!initialLoad) {
            listView.setVisibility(View.VISIBLE);
            return;
        }
        if (keyword != null && keyword.trim().length() > 0) {
            keyword = keyword.trim();
            searchAll(keyword);
        }
        initialLoad = false;
    }

    /**
     * Builds the results adapter. A long press tries to add a station preset, but only when
     * AppConfig.presetEnabled is set; a tap acts on the item at the given index of the passed
     * list.
     */
    private QingTingSearchAdapter createAdapter() {
        final QingTingSearchAdapter adapter = new QingTingSearchAdapter(getActivity());
        adapter.setItemMenuListener(new QingTingSearchAdapter.ItemMenuListener() {});
        if (AppConfig.presetEnabled) {
            adapter.setOnItemLongClickListener((position, item) -> onItemLongClick(position, item));
        }
        adapter.setOnItemClickListener(new QingTingSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int itemCount, List<SearchResultItem> items) {
                if (getListAdapter() == null) {
                    return;
                }
                // The first parameter is used as the index of the tapped item in items.
                SearchResultItem item = items.get(itemCount);
                SourceItemBase sourceItemBase = null;
                AlbumInfo albumInfo = null;
                // On tab 0 the action follows the item's type. On tabs 1 to 3 it follows the tab
                // alone, and tab 1 casts every item to SearchStationItem.
                if (selectedTab == 0) {
                    // A station becomes a radio source named after its title, with its play URI as
                    // search URL. In alarm mode it is saved as alarm music; otherwise it is queued
                    // alone at index 0 and the play view opens.
                    if (item instanceof SearchStationItem) {
                        albumInfo = SearchStationItem.toAlbumInfo((SearchStationItem) item);
                        sourceItemBase = new SourceItemBase();
                        sourceItemBase.Name = albumInfo.title;
                        sourceItemBase.Source = "Qingtingfm";
                        sourceItemBase.SearchUrl = albumInfo.playUri;
                        sourceItemBase.isRadio = true;
                        if (alarmMode) {
                            selectAlarmMusic(sourceItemBase, albumInfo);
                        } else {
                            QueueUtils.playTracks(sourceItemBase, Arrays.asList(albumInfo), 0);
                            playAlbumWithLoading();
                        }
                    } else if (item instanceof SearchAlbumItem) {
                        // An album opens album details added on top, and this fragment is hidden
                        // rather than removed, so going back can show it again.
                        FragQingTingSearchAlbumShowDetails details = new FragQingTingSearchAlbumShowDetails();
                        details.setSearchItem(item);
                        FragmentNavigator.addFragment(getActivity(), R.id.vfrag, details, true);
                        FragmentNavigator.hideFragment(getActivity(), FragQingTingSearchMain.this);
                    } else if (item instanceof SearchProgramItem) {
                        // On tab 0 a program opens its details straight away, without the station
                        // lookup that tab 3 does.
                        FragQingTingSearchStationsAlbumDetails details = new FragQingTingSearchStationsAlbumDetails();
                        details.setSearchItem(item);
                        FragmentNavigator.addFragment(getActivity(), R.id.vfrag, details, true);
                        FragmentNavigator.hideFragment(getActivity(), FragQingTingSearchMain.this);
                    }
                } else if (selectedTab == 1) {
                    albumInfo = SearchStationItem.toAlbumInfo((SearchStationItem) item);
                    sourceItemBase = new SourceItemBase();
                    sourceItemBase.Name = albumInfo.title;
                    sourceItemBase.Source = "Qingtingfm";
                    sourceItemBase.SearchUrl = albumInfo.playUri;
                    sourceItemBase.isRadio = true;
                    if (alarmMode) {
                        selectAlarmMusic(sourceItemBase, albumInfo);
                    } else {
                        QueueUtils.playTracks(sourceItemBase, Arrays.asList(albumInfo), 0);

                        playAlbumWithLoading();
                    }
                } else if (selectedTab == 2) {
                    FragQingTingSearchAlbumShowDetails details = new FragQingTingSearchAlbumShowDetails();
                    details.setSearchItem(item);
                    FragmentNavigator.addFragment(getActivity(), R.id.vfrag, details, true);
                    FragmentNavigator.hideFragment(getActivity(), FragQingTingSearchMain.this);
                } else if (selectedTab == 3) {
                    // load station details
                    QingTingRequest.loadStation(item.itemId, QingTingAccount.getInstance().getCredential().token, new QingTingRequest.StationListener() {

                        // A failed station lookup does nothing, so the tap then has no visible
                        // effect.
                        @Override
                        public void onFailure(Throwable error) {
                        }

                        @Override
                        public void onSuccess(QingTingItem station) {
                            // Details open only after the station loads, and they carry the
                            // station info along with the tapped item.
                            FragQingTingSearchStationsAlbumDetails details = new FragQingTingSearchStationsAlbumDetails();
                            details.setSearchItem(item);
                            details.setStationInfo(true, station);
                            FragmentNavigator.addFragment(getActivity(), R.id.vfrag, details, true);
                            FragmentNavigator.hideFragment(getActivity(), FragQingTingSearchMain.this);

                        }

                    });

                }

            }
        });

        return adapter;
    }

    /**
     * Turns a search station into a preset entry: DIDL metadata from its album info, the large
     * thumbnail, the escaped title plus local time as queue name, and the escaped play id as URL.
     * It then hands the entry to addToPreset; any other item type is ignored.
     */
    private void playStation(QingTingItem item) {
        if (!(item instanceof SearchStationItem)) return;
        String metadata = org.teleal.cling.c.a.a.z.PresetMetadata.didl(SearchStationItem.toAlbumInfo((SearchStationItem) item), true);
        PresetModeItem iradio = new PresetModeItem();
        iradio.activity = getActivity();
        iradio.parent = rootView;
        iradio.search_id = 0;
        iradio.searchUrl = "";
        iradio.title = item.title;
        iradio.search_page = 0;
        iradio.page_count = 0;
        iradio.strImgUrl = item.thumbnails.get("large_thumb");
        iradio.albumlist = null;
        iradio.queueName = org.teleal.cling.c.a.a.z.XmlText.escape(item.title + PresetModeItem.getLocalFormatTime());
        iradio.sourceType = "Qingtingfm";
        iradio.Url = PlayQueueXml.Text.escape(item.playId);
        iradio.Metadata = metadata;
        iradio.isRadio = true;

        addToPreset(iradio);

    }

    /**
     * Once header views are added, ListView wraps its adapter in a HeaderViewListAdapter, so the
     * wrapped adapter is unwrapped here. Returns null before listView exists or while no adapter
     * is set.
     */
    private QingTingSearchAdapter getListAdapter() {
        if (listView == null) {
            return null;
        }
        if (listView.getRefreshableView().getAdapter() instanceof HeaderViewListAdapter) {
            return (QingTingSearchAdapter) ((HeaderViewListAdapter) listView.getRefreshableView()
                    .getAdapter()).getWrappedAdapter();
        }
        return (QingTingSearchAdapter) listView.getRefreshableView().getAdapter();
    }

    /**
     * A null item is ignored; any other item is offered to playStation, which accepts only
     * stations.
     */
    private void onItemLongClick(int position, final QingTingItem item) {
        if (item == null) {
            return;
        }
        playStation(item);
    }

    /**
     * Creates the history popup before any view exists, so bindEvents can attach its listeners. It
     * also reads the blank-keyword hint and sets initialLoad for the first onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchPopup = new SearchHistoryPopup(getActivity(), "qingting_search");
        emptyKeywordHint = SkinResources.getString("search_Please_enter_a_key");
        initialLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once. On later calls the kept view is first removed
        // from its old parent, because a view may have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qingting_search_main, null);
            initViews();
            bindEvents();
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }

        // Skin colors are reapplied on every call, the first included.
        onSkinChanged();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While no adapter is attached the method returns here, leaving an open history popup
        // showing.
        final QingTingSearchAdapter listAdapter = getListAdapter();
        if (listAdapter == null) {
            return;
        }
        if (null != searchPopup && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
    }

    /**
     * On a fragment-hide menu message, the handler redraws the list from the adapter's current
     * data; every message is also passed to the base class.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menuObject = (MessageMenuObject) data;
            if (menuObject != null && menuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    public void run() {
                        if (listView == null) {
                            return;
                        }
                        BaseAdapter listAdapter = getListAdapter();
                        if (listAdapter != null) listAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
