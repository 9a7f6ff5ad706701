package com.zentalia.lpmscalmradio.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.util.List;

/**
 * A Calm Radio item: a channel (item type 4), or a category / "favorites" / "last played" entry
 * that stands for the channel ids it holds.
 */
public class CalmRadioPlayItem extends LPPlayItem {
    private List<Integer> channels;
    /** The "Favorites" entry: its channels are the user's favourite ids. */
    private boolean favoriteItem;
    private String description;
    /** The channel has no free stream (a licence is needed to play it). */
    private boolean nullFree;

    public List<Integer> getChannels() {
        return channels;
    }

    public void setChannels(List<Integer> channels) {
        this.channels = channels;
    }

    public boolean isFavoriteItem() {
        return favoriteItem;
    }

    public void setFavoriteItem(boolean favoriteItem) {
        this.favoriteItem = favoriteItem;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isNullFree() {
        return nullFree;
    }

    public void setNullFree(boolean nullFree) {
        this.nullFree = nullFree;
    }
}
