package com.sdk.playlist.convert;

import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * A favourite item as a list to play: the item under its header, with the account of the
 * header's service.
 */
public final class PlayListConverter {

    private PlayListConverter() {
    }

    public static LPPlayMusicList toMusicList(LPPlayHeader header, LPPlayItem item, int index) {
        List<LPPlayItem> items = new ArrayList<>();
        items.add(item);
        LPAccount account = new LPAccount();
        account.setSource(header.getMediaSource());
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setList(items);
        list.setAccount(account);
        list.setIndex(index);
        return list;
    }
}
