/*
 * Shows a grid of similar artists that is either handed in through setItems or, when none are set,
 * fetched by the release's genre after the entry animation. The view is inflated once and kept in
 * rootView, so initViews, bindListeners and applySkin run only on the first onCreateView.
 * Responses reach the listener field and are merged into items. updateList then posts to the
 * handler to switch the empty view and refresh the ArtistsAdapter. Tapping a cell converts the
 * SimilarArtistItem with coverReleaseItem and opens an artist page for it.
 */
package com.galsaza.view.pagesmsccontent.qobuz.artist;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources;
import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.adapter.qobuz.ArtistsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.omnia.R;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;

import config.AppConfig;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;

public class FragSimilarArtistDetail extends FragQobuzBase {

    private Resources resources = null;
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyText = null;
    /**
     * Bound to the Looper of the constructing thread, and used for every view update and deferred
     * action below.
     */
    private Handler handler = new Handler();
    private String title = "";

    private ArtistsAdapter adapter = null;
    /**
     * Null until setItems runs; null and empty both lead onAnimationFinished to fetch.
     */
    private List<QobuzBaseItem> items = null;
    private QobuzNewReleasesItem release = null;
    /**
     * Start position for the request; nothing shown here changes it, so every fetch starts at 0.
     */
    private int offset = 0;

    public FragSimilarArtistDetail() {

    }

    /**
     * Keeps the caller's list reference, so appends in onSuccess would modify that same list.
     */
    public void setItems(List<QobuzBaseItem> list) {
        this.items = list;
    }

    /**
     * The release's genre_id drives requestData, and the title fills the title bar in initViews.
     */
    public void setRelease(QobuzNewReleasesItem release, String title) {
        this.release = release;
        this.title = title;
    }

    @Override
    public void bindListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Hides the custom loading dialog so a load still in progress leaves no dialog
                // behind.
                if (AppConfig.useCustomProgressDialog)
                    hideProgressDialog();
                FragmentNavigator.goBack(getActivity());
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long arg3) {

                // The fragment switch is posted so it runs after the click handling returns.
                handler.post(new Runnable() {

                            @Override
                            public void run() {
                                FragQobuzSeeArtist subView = new FragQobuzSeeArtist();
                                // The position indexes items directly, and each entry must be a
                                // SimilarArtistItem for this cast to succeed.
                                SimilarArtistItem item = (SimilarArtistItem) items.get(position);
                                // The artist page receives the item as converted by
                                // coverReleaseItem, not the SimilarArtistItem itself.
                                subView.setArtistItem(item.coverReleaseItem(item));
                                FragmentNavigator.addFragment(getActivity(), R.id.vfrag, subView, true);
                            }
                        });
            }
        });

    }

    @Override
    public void applySkin() {
        ActivityThemeHelper.applyTheme(rootView, true);
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emtpy_layout);
        emptyText = (TextView) rootView.findViewById(R.id.emtpy_textview);
        gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
        titleView.setText(title != null ? title : "");
        initPageView(rootView);

        // INVISIBLE keeps the button's space in the layout while hiding it.
        moreButton.setVisibility(View.INVISIBLE);

        // Starts with the empty message hidden until data has been loaded or requested.
        showEmptyView(false);
        adapter = new ArtistsAdapter(getActivity(), this);
        gridView.setAdapter(adapter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view on later onCreateView calls keeps the adapter and items across
        // back navigation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_similar_artist_detail, null);
            initViews();
            bindListeners();
            applySkin();

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on each resume: the grid scrolls only, loads from the end, and its loading text
        // uses the theme's secondary colour.
        gridView.setJustScrolling(true);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.secondaryTextColor));
    }

    @Override
    protected void onAnimationFinished() {
        // Waits 100 ms after the transition, then shows preset items or fetches when none are set;
        // unlike the album page, exceptions here are not caught.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (items != null && items.size() > 0)
                    updateList();
                else {
                    requestData();
                }

            }
        }, 100);

    }

    private void updateList() {
        if (handler == null)
            return;
        // Posted through the handler so callbacks from request code can use it before views are
        // touched.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (items == null || items.size() == 0)
                    showEmptyView(true);
                else
                    showEmptyView(false);
                // Hands the adapter the items reference, which may be null when nothing loaded.
                adapter.setData(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void requestData() {
        // The AppConfig flag picks the custom progress dialog or the application-wide loading
        // indicator, and the callbacks hide the same one.
        if (AppConfig.useCustomProgressDialog) {
            progressDialogItem.cxt = getActivity();
            progressDialogItem.message = SkinResources.getString("");
            progressDialogItem.visible = true;
            progressDialogItem.bNavigationBackClick = true;
            progressDialogItem.bAutoDefineDialog = true;
            showProgressDialog(progressDialogItem);
        } else {
            WAApplication.instance.showLoading(getActivity(), true, SkinResources.getString("qobuz_Loading____"));
        }
        // Requests up to 500 items of the release's genre from offset, and the results reach
        // listener.
        QobuzRequestAction.requestGenreItems(release.genre_id, offset, 500, listener);
    }

    /**
     * Only view work is posted in both methods; the merge into items in onSuccess runs on the
     * callback's own thread.
     */
    QobuzRequestAction.RequestCallback listener = new QobuzRequestAction.RequestCallback() {

        @Override
        public void onSuccess(final List<QobuzBaseItem> list) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops the grid's loading animation as soon as any response arrives.
                    gridView.onRefreshComplete();
                    if (AppConfig.useCustomProgressDialog) {
                        hideProgressDialog();
                    } else {
                        WAApplication.instance.showLoading(getActivity(), false, null);
                    }

                }
            });
            // Append to the loaded items, or take the new list if nothing is loaded yet
            if (offset == 0 && list == null || list.size() <= 0) {
            } else {
                // For example, 4 items loaded plus 6 received gives 10; with none loaded, items
                // becomes the received list itself.
                if (items != null && items.size() > 0)
                    items.addAll(list);
                else
                    items = list;
            }
            // Called even when nothing was merged, so an empty response shows the "No results"
            // view.
            updateList();
        }

        @Override
        public void onFailure(Throwable e, int code) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gridView.onRefreshComplete();
                    // Refreshing after a failure shows the empty message if no items had been
                    // loaded.
                    updateList();
                    if (AppConfig.useCustomProgressDialog) {
                        hideProgressDialog();
                    } else {
                        WAApplication.instance.showLoading(getActivity(), false, null);
                    }
                }
            });
        }
    };

    private void showEmptyView(boolean show) {
        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);
            // Read from skin resources each time, so the message follows the active skin.
            String s = SkinResources.getString("qobuz_No_Results");
            emptyText.setText(s);
        } else
            emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Reacts only to menu messages of the fragment-hide type; super.update receives every
        // message first.
        if ((data instanceof MessageMenuObject) && ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            if (handler == null)
                return;
            handler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
    }

}
