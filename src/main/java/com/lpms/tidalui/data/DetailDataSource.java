package com.lpms.tidalui.data;

import androidx.fragment.app.Fragment;

import com.lpms.tidal.LPMSTidalManager;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;

import config.AppConfig;

/**
 * What a detail page's rows do: a tapped track plays its whole list on the device from that track.
 */
public class DetailDataSource {
    private final Fragment fragment;

    public DetailDataSource(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Plays list from the row at index, through the app's navigator. */
    public void playItem(LPPlayMusicList list, int index) {
        if (AppConfig.navigator == null || list == null || list.getList() == null || index >= list.getList().size()) {
            return;
        }
        LPPlayMusicList queue = new LPPlayMusicList();
        queue.setAccount(LPMSTidalManager.getInstance().getTidalAccount());
        queue.setHeader(list.getHeader());
        queue.setList(new ArrayList<LPPlayItem>(list.getList()));
        queue.setIndex(index);
        LPPlayItem item = list.getList().get(index);
        AppConfig.navigator.openMusicList(fragment == null ? null : fragment.getActivity(), queue, item.getTrackId());
    }
}
