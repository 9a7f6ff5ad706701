/*
 * Shows one favorites category, chosen by listName, as a vertical list with an empty-state panel,
 * loading its items from the source cache on a pool thread. setListName must be called before the
 * view is created, since initViews picks the title from it, and for Recently played also the
 * empty-state text and an Edit toggle, and fetchItems reads that category. onCreateView runs
 * initViews, bindListeners and loadContent in order; loadContent shows a loading dialog, and
 * fetchItems filters the cached items and posts them to showItems on the UI thread. While
 * registered, the fragment also receives favorite-change and device media events and redraws the
 * list for them.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import com.base.thread.pool.ThreadPoolManager;
import com.common.dialog.DialogUtil;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.skin.SkinResources;
import com.galsaza.action.cache.SourceCacheManager;
import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.galsaza.adapter.favorite.FavoriteContentAdapter;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.local_music.LocalMusicHelper;
import com.galsaza.omnia.R;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragFavoriteSeeAll extends FragFavoriteBase implements Observer, LPDeviceMediaInfoObservable {
    private final String tag = "FragLikeSongsList";

    private View rootView;

    private Button backButton;
    private Button moreButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private FavoriteContentAdapter adapter;
    private RelativeLayout emptyLayout;
    private View headerView;
    /**
     * Edit state shared with the adapter; false on creation and flipped only by toggleEditMode.
     */
    private boolean editMode;
    /**
     * Category key compared against fixed labels in initViews and on item taps; the default
     * matches none of them, which leaves the title empty.
     */
    private String listName = "unknow";

    public void setListName(String listName) {
        this.listName = listName;
    }

    @Override
    public void bindListeners() {
        // Back leaves the page and, when hosted by MusicContentPagersActivity, also closes the
        // content page.
        backButton.setOnClickListener((v) -> {
            FragmentNavigator.goBack(getActivity());
            if (getActivity() instanceof MusicContentPagersActivity) {
                ((MusicContentPagersActivity) getActivity()).closeContentPage(true);
            }
        });

        moreButton.setOnClickListener((v) -> {
            toggleEditMode(v);
        });

        adapter.setOnItemClickListener(new FavoriteContentAdapter.OnItemClickListener() {
            @Override
            public void onMoreClick(ContentBean bean) {
                showContentMenu(bean);
            }

            @Override
            public void onItemClick(List<ContentBean> trackList, int position) {
                // Liked songs are played directly from the tapped position as a queue named
                // Favorite Songs; every other category opens the tapped item instead.
                if (listName.equals("Liked songs")) {
                    playList(trackList, position, "Favorite Songs");
                } else {
                    openContent(trackList.get(position));
                }
            }
        });

    }

    @Override
    public void loadContent() {
        ActivityThemeHelper.applyTheme(rootView, true);

        loadListInBackground();
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        headerView.setBackground(null);

        backButton = headerView.findViewById(R.id.vback);
        titleView = headerView.findViewById(R.id.vtitle);
        moreButton = headerView.findViewById(R.id.vmore);


        ImageView emptyImage = rootView.findViewById(R.id.menu_content_fav_nomsg_icon);
        TextView emptyTitle = rootView.findViewById(R.id.menu_content_fav_nomsg_main_tips);
        TextView emptySubtitle = rootView.findViewById(R.id.menu_content_fav_nomsg_sub_tips);
        String title = "";
        // Each known category maps to its localized title, and any other listName leaves the title
        // empty. Only Recently played swaps the empty-state art and text and shows the more button
        // as a text Edit toggle.
        if (listName.equals("Liked songs")) {
            title = SkinResources.getString("NewFavorite_Songs");
        } else if (listName.equals("Playlists")) {
            title = SkinResources.getString("NewFavorite_Playlists");
        } else if (listName.equals("Station")) {
            title = SkinResources.getString("NewFavorite_Stations");
        } else if (listName.equals("Recently played")) {
            title = SkinResources.getString("NewFavorite_Recently_played");
            emptyImage.setImageResource(R.drawable.icon_menu_recently_no_music);
            emptyTitle.setText(SkinResources.getString("NewFavorite_Nothing_here_yet"));
            emptySubtitle.setText(SkinResources.getString("NewFavorite_Music_you_listen_will_appear_here"));
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setBackground(null);
            moreButton.setTextColor(AppConfig.resources.getColor(R.color.color_lpms_header_title_normal));
            moreButton.setText(SkinResources.getString("mymusic_Edit"));
        }

        titleView.setText(title);

        recyclerView = rootView.findViewById(R.id.rv_fav);
        emptyLayout = rootView.findViewById(R.id.menu_content_fav_nomsg);
        adapter = new FavoriteContentAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 注册监听器
        LPDeviceObserverManager.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_favorite_seeall_list, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // Added on every onCreateView and removed only in onDestroy; its notifications arrive in
        // update.
        FavoriteChangeManager.getInstance().addObserver(this);

        initViews();
        bindListeners();
        loadContent();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FavoriteChangeManager.getInstance().deleteObserver(this);
        LPDeviceObserverManager.getInstance().unregister(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof String && data.toString().equals("refresh")) {
            DialogUtil.runOnUiThread(this::notifyListRefreshed);
        }

        if (data instanceof AlbumMessage
                && ((AlbumMessage) data).getType()
                .equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
            DialogUtil.runOnUiThread(this::notifyPlayStatusChanged);
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void updateMediaInfo(LPNotification notification) {
        // Only queue, track source and metadata changes trigger a redraw; all other notification
        // types are dropped.
        if (notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED ||
                notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED ||
                notification.getType() == LPNotificationType.META_DATA_CHANGED) {
            DialogUtil.runOnUiThread(this::notifyMediaInfoChanged);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void notifyListRefreshed() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void notifyPlayStatusChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void notifyMediaInfoChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadListInBackground() {
        // The loading dialog gets a limit of 15 * 1000 ms, that is 15 s; fetchItems dismisses it
        // once the cache read finishes, whether or not any items were found.
        DialogUtil.showLoading(getActivity(), 15 * 1000L);
        ThreadPoolManager.getExecutor().execute(this::fetchItems);
    }

    /**
     * The label names the action the next tap will take: entering edit mode shows Done and leaving
     * it shows Edit; the adapter gets the new state after the flip.
     */
    private void toggleEditMode(View v) {
        if (editMode) {
            moreButton.setText(SkinResources.getString("mymusic_Edit"));
        } else {
            moreButton.setText(SkinResources.getString("mymusic_Done"));
        }
        editMode = !editMode;
        adapter.setEditMode(editMode);
    }

    /**
     * Runs on the UI thread. An empty list shows the empty-state panel and a non-empty one hides
     * it, so a category whose cached items were all local shows the panel.
     */
    private void showItems(List contentBeans) {
        if (adapter != null) {
            adapter.setData(contentBeans);
            adapter.setListName(listName);
            adapter.notifyDataSetChanged();
        }

        if (emptyLayout != null) {
            emptyLayout.setVisibility(contentBeans.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs on a pool thread. A missing directory or item list yields an empty result; null entries
     * and items whose source is local are dropped, so three cached items with one local give two
     * rows. The new list reaches the UI thread only through the posted lambda.
     */
    private void fetchItems() {
        DirectoryDetailsBean detailsBean = SourceCacheManager.getInstance().getFavoriteDirectory(listName);
        List<ContentBean> validItems = new ArrayList<>();


        if (detailsBean != null && detailsBean.getItems() != null) {
            for (ContentBean bean : detailsBean.getItems()) {
                if (bean == null) {
                    continue;
                }

                if (LocalMusicHelper.isLocalSource(bean.getSource())) {
                    continue;
                }

                validItems.add(bean);
            }
        }

        DialogUtil.dismissLoading(getActivity());
        DialogUtil.runOnUiThread(() -> showItems(validItems));
    }
}
