package com.zentalia.lpmssoundcloudui.page;

import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.lpms.soundcloud.api.SoundCloudApi;
import com.galsaza.omnia.R;
import com.musiccore.soundcloud.callback.RequestCallback;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader;
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem;
import com.zentalia.lpmssoundcloudui.view.SoundCloudActionPopup;
import com.zentalia.observer.LPMSNotification;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

/**
 * The page of a SoundCloud entry (an artist, a playlist, an album): its tracks, played on the
 * device from the one clicked, each track's item popup on a long press (with "remove" when the
 * entry is the user's own playlist).
 */
public class FragSoundCloudDetail extends FragSoundCloudBase {
    private SoundCloudPlayItem playItem;
    private boolean fromRoot;
    private boolean fromPlayMore;
    private final List<LPPlayItem> tracks = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public void setPlayItem(SoundCloudPlayItem playItem) {
        this.playItem = playItem;
    }

    /** The page is the base of a root fragment (not a child of the page that opened it). */
    public void setFromRoot(boolean fromRoot) {
        this.fromRoot = fromRoot;
        setRemovable(fromRoot);
    }

    /** The page was opened from the play screen's "more" menu. */
    public void setFromPlayMore(boolean fromPlayMore) {
        this.fromPlayMore = fromPlayMore;
        setRemovable(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_soundcloud_page;
    }

    @Override
    protected void initView() {
        ((TextView) rootView.findViewById(R.id.vpage_title)).setText(playItem == null ? "" : playItem.getTrackName());
        ListView list = new ListView(getContext());
        list.setId(R.id.soundcloud_detail_list);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> AppConfig.navigator.openMusicList(getActivity(), musicList(position, tracks), null));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            List<LPPlayItem> one = new ArrayList<>();
            one.add(tracks.get(position));
            SoundCloudActionPopup.launcher.show(getParentFragment(), musicList(0, one));
            return true;
        });
        ((LinearLayout) rootView.findViewById(R.id.soundcloud_page_content)).addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        if (playItem == null) {
            return;
        }
        SoundCloudApi.getTracks(playItem, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (!isAdded()) {
                    return;
                }
                tracks.clear();
                adapter.clear();
                try {
                    for (SoundCloudPlayItem item : SoundCloudApi.tracksOf(result)) {
                        tracks.add(item);
                        adapter.add(item.getTrackName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** A track removed from this playlist by its popup (SoundCloud's type 1 notice): the tracks again. */
    @Override
    public void onNotification(LPMSNotification notification) {
        if ("SoundCloud".equals(notification.getSource()) && notification.getType() == 1) {
            loadData();
        }
    }

    /** The tracks as a list under this entry, from index. */
    private LPPlayMusicList musicList(int index, List<LPPlayItem> items) {
        SoundCloudHeader header = new SoundCloudHeader();
        header.setHeadTitle(playItem.getTrackName());
        header.setFatherItem(playItem);
        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(SoundCloudApi.getAccount());
        list.setHeader(header);
        list.setList(new ArrayList<>(items));
        list.setIndex(index);
        return list;
    }
}
