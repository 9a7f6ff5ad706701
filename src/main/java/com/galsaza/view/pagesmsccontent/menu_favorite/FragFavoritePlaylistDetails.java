/*
 * Shows the tracks of one playlist bean in a vertical list headed by a cover, a title and an
 * artist line, with shuffle play and per-track play or menu actions. setContentBean must be called
 * before the view is created, because onCreateView runs initViews, bindListeners and loadContent
 * in that order and both the header and the list read the bean; only a MyMusicContentBean fills
 * them. initViews builds the adapter and the header whose buttons bindListeners then wires, so
 * those two calls cannot be swapped. While registered, the fragment listens for device media
 * notifications and play-status messages and answers each by redrawing the list on the UI thread.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import com.common.dialog.DialogUtil;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoader;
import com.galsaza.action.lpmsdblib.bean.MyMusicContentBean;
import com.galsaza.adapter.favorite.FavoriteContentAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaHelper;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class FragFavoritePlaylistDetails extends FragFavoriteBase implements Observer, LPDeviceMediaInfoObservable {
    private final String tag = FragFavoritePlaylistDetails.class.getSimpleName();
    /**
     * Playlist to show, set through setContentBean before onCreateView; any type other than
     * MyMusicContentBean leaves the header text unset and the list without data.
     */
    private ContentBean contentBean;

    private View rootView;
    private RecyclerView recyclerView;
    private FavoriteContentAdapter adapter;

    private String name = "";

    private Button backButton;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView shuffleButton;
    private TextView moreButton;
    /**
     * Four cover tiles, filled only when the playlist supplies exactly four images; otherwise the
     * single iconView carries the cover.
     */
    private ImageView thumbnail1;
    private ImageView thumbnail2;
    private ImageView thumbnail3;
    private ImageView thumbnail4;

    public void setContentBean(ContentBean contentBean) {
        this.contentBean = contentBean;
    }


    /**
     * Reads shuffleButton and moreButton, which exist only after addHeader has inflated the header
     * inside initViews, so this must run after initViews.
     */
    @Override
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentBean instanceof MyMusicContentBean) {
                    MyMusicContentBean myMusicContentBean = (MyMusicContentBean) contentBean;

                    if (contentBean instanceof MyMusicContentBean) {
                        // Start playback at a random track of the playlist
                        Random rand = new Random();
                        // With more than one track the start index is drawn from 0 up to size
                        // minus one, so five tracks give 0 to 4; a single track always starts at
                        // 0. The playlist name goes along as the queue name.
                        if (myMusicContentBean.getContentBeans().size() > 1) {
                            int num = rand.nextInt(myMusicContentBean.getContentBeans().size());
                            playList(myMusicContentBean.getContentBeans(), num, contentBean.getTrackName());
                        } else {
                            playList(myMusicContentBean.getContentBeans(), 0, contentBean.getTrackName());
                        }


                        // After the queue is sent, play mode 2 is passed to the current DLNA
                        // helper and mirrored into the current device's local info; with no helper
                        // both steps are skipped, so the device's stored mode stays as it was.
                        DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
                        if (dlnaHelper == null) {
                            return;
                        }
                        dlnaHelper.setPlayMode(2);
                        DeviceItem deviceItem;

                        if ((deviceItem = WAApplication.instance.currentDevice) != null) {
                            deviceItem.devInfoExt.setDlnaPlayModeByLocal(2);
                        }
                    }
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WAApplication.instance.showLoading(getActivity(), true, "More");
            }
        });

        // The row overflow opens the base class's content menu for that bean, and a row tap plays
        // the adapter's list from the tapped position under the playlist name.
        adapter.setOnItemClickListener(new FavoriteContentAdapter.OnItemClickListener() {
            @Override
            public void onMoreClick(ContentBean bean) {
                showContentMenu(bean);
            }

            @Override
            public void onItemClick(List<ContentBean> trackList, int position) {
                playList(trackList, position, contentBean.getTrackName());
            }
        });
    }

    /**
     * Applies the theme to the root view and hands the playlist's tracks to the adapter; the
     * header was already added in initViews, so only the rows change here.
     */
    @Override
    public void loadContent() {
        ActivityThemeHelper.applyTheme(rootView, true);

        if (contentBean instanceof MyMusicContentBean) {
            MyMusicContentBean myMusicContentBean = (MyMusicContentBean) contentBean;

            adapter.setData(myMusicContentBean.getContentBeans());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initViews() {
        backButton = rootView.findViewById(R.id.vback);
        recyclerView = rootView.findViewById(R.id.vrv);
        // A new adapter and header are built on every onCreateView, even when rootView is reused,
        // so listeners and data are always bound to fresh objects.
        adapter = new FavoriteContentAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        addHeader(recyclerView);
    }

    /**
     * Inflates the header against the RecyclerView without attaching it, caches its views in
     * fields for bindListeners, fills cover and text from the bean, and registers the header with
     * the adapter.
     */
    private void addHeader(RecyclerView recyclerView) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fav_playlist_details_header, recyclerView, false);

        this.iconView = view.findViewById(R.id.playlist_details_icon);
        this.titleView = view.findViewById(R.id.playlist_details_title);
        this.subtitleView = view.findViewById(R.id.playlist_details_subtitle);
        this.shuffleButton = view.findViewById(R.id.playlist_details_shuffle);
        this.moreButton = view.findViewById(R.id.playlist_details_more);

        this.thumbnail1 = view.findViewById(R.id.vicon1);
        this.thumbnail2 = view.findViewById(R.id.vicon2);
        this.thumbnail3 = view.findViewById(R.id.vicon3);
        this.thumbnail4 = view.findViewById(R.id.vicon4);


        if (contentBean instanceof MyMusicContentBean) {
            MyMusicContentBean myMusicContentBean = (MyMusicContentBean) contentBean;
            List<String> images = ((MyMusicContentBean) contentBean).getImages();

            if (images != null) {
                // Exactly four images fill the four tiles and hide the single icon; one to three,
                // or more than four, show only the first image in the icon; a null or empty list
                // leaves the layout defaults. Every load falls back to the default playlist image.
                if (images.size() == 4) {
                    iconView.setVisibility(View.GONE);
                    if (thumbnail1 != null) {
                        ImageLoader.loadImage(AppConfig.context, thumbnail1, images.get(0), R.mipmap.lpms_playlist_default, null);
                    }

                    if (thumbnail2 != null) {
                        ImageLoader.loadImage(AppConfig.context, thumbnail2, images.get(1), R.mipmap.lpms_playlist_default, null);
                    }

                    if (thumbnail3 != null) {
                        ImageLoader.loadImage(AppConfig.context, thumbnail3, images.get(2), R.mipmap.lpms_playlist_default, null);
                    }

                    if (thumbnail4 != null) {
                        ImageLoader.loadImage(AppConfig.context, thumbnail4, images.get(3), R.mipmap.lpms_playlist_default, null);
                    }
                } else if (images.size() > 0) {
                    iconView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(AppConfig.context, iconView, images.get(0), R.mipmap.lpms_playlist_default, null);
                }
            }

            titleView.setText(myMusicContentBean.getTrackName());
            subtitleView.setText(myMusicContentBean.getTrackArtist());
        }

        adapter.addHeaderView(view);
    }



    /**
     * Registration here is balanced by unregister in onDestroy, not onDestroyView, so the fragment
     * stays registered while its view is torn down and rebuilt.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // 注册监听器
        LPDeviceObserverManager.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept across view recreations; when reused it is first
        // detached from its old parent, since a view can have only one parent and adding it again
        // would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fav_playlist_details, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        initViews();
        bindListeners();
        loadContent();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LPDeviceObserverManager.getInstance().unregister(this);
    }

    /**
     * Redraws the rows only for a play-status AlbumMessage and ignores any other argument; the
     * redraw is posted to the activity's UI thread, because views may only be touched there.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AlbumMessage
                && ((AlbumMessage) arg).getType()
                .equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void updateMediaInfo(LPNotification notification) {
        // Only queue, track source and metadata changes trigger a redraw, posted to the UI thread
        // through DialogUtil; all other notification types are dropped.
        if (notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED ||
                notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED ||
                notification.getType() == LPNotificationType.META_DATA_CHANGED) {
            DialogUtil.runOnUiThread(this::refreshAdapter);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }
}
