package com.zentalia.lpmscalmradio.bean;

import com.j.m.CalmRadioManager;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * Header of a Calm Radio list: a channel to play, or a list of channels / categories / videos.
 */
public class CalmRadioHeader extends LPPlayHeader {
    /** The list is the user's last played channels. */
    private boolean playedChannels;
    /** How the index shows the list's items ("Channel", "Category", "Video"). */
    private String layoutType;

    public boolean isPlayedChannels() {
        return playedChannels;
    }

    public void setPlayedChannels(boolean playedChannels) {
        this.playedChannels = playedChannels;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    /** The items as one Calm Radio list titled title, of that media and layout type, with the account. */
    public static LPPlayMusicList musicList(String title, String mediaType, String layoutType, List items) {
        CalmRadioHeader header = new CalmRadioHeader();
        header.setHeadTitle(title);
        header.setMediaSource("CalmRadio");
        header.setMediaType(mediaType);
        header.setLayoutType(layoutType);
        LPPlayMusicList list = new LPPlayMusicList();
        list.setAccount(CalmRadioManager.getInstance().getAccount());
        list.setHeader(header);
        list.setList(items);
        return list;
    }
}
