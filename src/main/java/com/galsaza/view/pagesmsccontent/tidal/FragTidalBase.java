package com.galsaza.view.pagesmsccontent.tidal;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.omnia.R;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.j.k.f.JsonUtils;
import com.lpms.tidal.LPMSTidalManager;
import com.lpms.tidal.api.TidalUrls;
import com.lpms.tidal.callback.TidalCallback;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import config.AppConfig;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidalui.page.FragTidalDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the TIDAL browse pages with a back header: their grid or list inside a pull-to-refresh
 * layout, the empty text, the progress dialog, alarm mode (an item is picked as the alarm's
 * music instead of played), and the "more" options of a track (its artist, its album).
 */
public class FragTidalBase extends FragTabPTRBase {
    protected CusDialogProgItem progressItem = new CusDialogProgItem();
    /** Items are picked for the alarm (the host is the alarm's music picker, legacy or new TIDAL). */
    protected boolean alarmSelectMode = FragTidalInit.alarmMode || AppConfig.inAlarmPage;
    protected GridView gridView;
    protected ListView listView;
    protected PullToRefreshLayout pullToRefreshLayout;

    private List<AlbumInfo> moreTracks = new ArrayList<>();
    private int moreIndex;
    private boolean artistVisible;
    private boolean albumVisible;

    /** Finds the grid or list and its pull-to-refresh layout in the page's content. */
    public void initListViews(View root) {
        gridView = root.findViewById(R.id.tidal_grid);
        listView = root.findViewById(R.id.tidal_list);
        pullToRefreshLayout = root.findViewById(R.id.tidal_ptr_layout);
    }

    public void setHeaderColor(View root, int color) {
        View header = root.findViewById(R.id.tidal_header);
        if (header != null) {
            header.setBackgroundColor(color);
        }
    }

    public void setEmptyText(View root, String text) {
        TextView empty = root.findViewById(R.id.tidal_empty);
        if (empty != null) {
            empty.setText(text);
        }
    }

    public void setEmptyViewVisible(boolean visible) {
        View empty = rootView == null ? null : rootView.findViewById(R.id.tidal_empty);
        if (empty != null) {
            empty.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The tracks the "more" options are for, and the chosen one. */
    public void setMoreDialogItems(List<AlbumInfo> tracks, int index) {
        moreTracks = tracks;
        moreIndex = index;
        setOptionTracks(tracks, index);
    }

    public void setTrackMode() {
        setOptionMode(true);
    }

    public void setArtistVisible(boolean visible) {
        artistVisible = visible;
    }

    public void setAlbumVisible(boolean visible) {
        albumVisible = visible;
    }

    /** TIDAL tracks here offer no delete. */
    public void setDeleteVisible(boolean visible) {
    }

    /** TIDAL tracks here offer no adding to an own playlist. */
    public void setAddToPlaylistVisible(boolean visible) {
    }

    /** TIDAL tracks here offer no queue entries of their own (a tap plays the list). */
    public void enableQueueOptions() {
    }

    @Override
    public void refreshOptionItems() {
        super.refreshOptionItems();
        if (artistVisible) {
            optionItems.add(option("Go to artist"));
        }
        if (albumVisible) {
            optionItems.add(option("Go to album"));
        }
    }

    private static SongOptionItem option(String title) {
        SongOptionItem item = new SongOptionItem();
        item.strTitle = title;
        return item;
    }

    /** Shows the options of the chosen track over anchor. */
    public void showMoreDialog(View anchor) {
        refreshOptionItems();
        showOptionsPopup(anchor);
    }

    @Override
    protected void onOptionClicked(int index) {
        if (moreTracks == null || moreIndex >= moreTracks.size() || index >= optionItems.size()) {
            return;
        }
        optionsPopup.dismiss();
        final boolean artist = "Go to artist".equals(optionItems.get(index).strTitle);
        // the track's artist and album ids come from TIDAL's track entry
        LPMSTidalManager.getInstance().request(TidalUrls.trackUrl(moreTracks.get(moreIndex).id), new TidalCallback() {
            @Override
            public void onResponse(String url, String json) {
                TidalPlayList.ItemsBean bean = JsonUtils.fromJson(json, TidalPlayList.ItemsBean.class);
                if (bean == null || getActivity() == null) {
                    return;
                }
                TidalPlayItem track = bean.getTidalPlayItem(0, 0, url);
                if (artist) {
                    FragTidalDetail.openArtist(track.getTrackArtist(), track.getArtistId(), new RootFragment(), getActivity(), R.id.vfrag);
                } else {
                    FragTidalDetail.openAlbum(track.getAlbumName(), track.getAlbumId(), track.getArtistId(), new RootFragment(),
                            getActivity(), R.id.vfrag);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
