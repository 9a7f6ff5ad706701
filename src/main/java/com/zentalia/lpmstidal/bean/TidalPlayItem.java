package com.zentalia.lpmstidal.bean;

import com.j.k.f.JsonUtils;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A TIDAL entry (track, album, artist or playlist). itemType: 1 playlist, 2 album, 3 artist,
 * 5 track. The track url is what the device plays (it goes into the queue as is).
 */
public class TidalPlayItem extends LPPlayItem {
    /** How the page shows the item ("Reveal", "intact", ...). */
    private String layoutType;
    /** A playlist of the signed-in user (it can be deleted, not un-favourited). */
    private boolean userPlaylist;

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isUserPlaylist() {
        return userPlaylist;
    }

    public void setUserPlaylist(boolean userPlaylist) {
        this.userPlaylist = userPlaylist;
    }

    @Override
    public TidalPlayItem clone() {
        return JsonUtils.fromJson(JsonUtils.toJson(this), TidalPlayItem.class);
    }
}
