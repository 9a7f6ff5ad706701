package com.zentalia.lpmscalmradio.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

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
}
