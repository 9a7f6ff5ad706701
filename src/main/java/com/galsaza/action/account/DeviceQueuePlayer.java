package com.galsaza.action.account;

import com.galsaza.app.WAApplication;
import com.galsaza.service.DlnaHelper;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.teleal.cling.c.a.a.PlayQueueXml;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A service's list played on the current device (the services' wrappers without a queue format of
 * their own): the list's tracks become the device's queue and the list's index plays.
 */
public final class DeviceQueuePlayer {

    private DeviceQueuePlayer() {
    }

    /** Plays the list on the current device, from its index; nothing without a device or tracks. */
    public static void play(LPPlayMusicList musicList) {
        DlnaHelper helper = WAApplication.instance.getCurrentDlnaHelper();
        if (helper == null || musicList == null || musicList.getList() == null || musicList.getList().isEmpty()) {
            return;
        }
        LPPlayHeader header = musicList.getHeader();
        String name = header == null || header.getHeadTitle() == null ? "" : header.getHeadTitle();
        helper.createQueueAndPlay(PlayQueueXml.musicList(musicList), "", name, musicList.getIndex() + 1);
    }

    /** The queue XML of one track, to put into the device's queue that sourceItem describes. */
    public static String oneTrackQueue(SourceItemBase sourceItem, LPPlayItem item, String source) {
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(sourceItem.Name);
        header.setSearchUrl(sourceItem.SearchUrl);
        header.setQuality(sourceItem.Quality);
        LPAccount account = new LPAccount();
        account.setSource(source);
        List<LPPlayItem> items = new ArrayList<>();
        items.add(item);
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setAccount(account);
        list.setList(items);
        return PlayQueueXml.musicList(list);
    }
}
