package com.lib.tidal.action;

import androidx.fragment.app.FragmentActivity;

import com.lpms.tidal.LPMSTidalManager;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalDetail;

import config.AppConfig;

/**
 * A TIDAL entry picked in a list (favourites, search, recently played): a track plays on the
 * device through the navigator; an album, artist or playlist opens its detail page in root over
 * containerId.
 */
public class TidalPlayHelper {

    public static void playOrOpenItem(TidalPlayItem item, TidalHeader header, RootFragment root, FragmentActivity activity,
                                      int containerId) {
        if (item == null) {
            return;
        }
        RootFragment host = root != null ? root : new RootFragment();
        if (item.getItemType() == 2) {
            FragTidalDetail.openAlbum(item.getTrackName(), item.getTrackId(), item.getArtistId(), host, activity, containerId);
        } else if (item.getItemType() == 3) {
            FragTidalDetail.openArtist(item.getTrackName(), item.getTrackId(), host, activity, containerId);
        } else if (item.getItemType() == 1) {
            FragTidalDetail detail = new FragTidalDetail();
            detail.setPlayItem(item);
            detail.setRevealMode(true);
            host.setBaseFragment(detail);
            FragmentUtils.addFragment(activity, host, containerId, !AppConfig.isTablet);
        } else if (AppConfig.navigator != null) {
            AppConfig.navigator.openMusicList(activity,
                    LPMSTidalManager.getInstance().buildPlayQueue(header, item, null), item.getTrackId());
        }
    }
}
