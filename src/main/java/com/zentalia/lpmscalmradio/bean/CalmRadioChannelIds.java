package com.zentalia.lpmscalmradio.bean;

import java.util.List;

/**
 * A list of channel ids (the user's last played channels).
 */
public class CalmRadioChannelIds {
    private List<Integer> channels;

    public List<Integer> getChannels() {
        return channels;
    }
}
