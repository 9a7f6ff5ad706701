package com.base.soundmachine.url;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * The search URL a device plays a SoundMachine station by: the device asks SoundMachine for the
 * station's stream itself.
 */
public class SearchUrlHelper {
    private static final SearchUrlHelper INSTANCE = new SearchUrlHelper();

    public static SearchUrlHelper getInstance() {
        return INSTANCE;
    }

    public String buildUrl(LPPlayItem item) {
        return "wiimu_search://" + item.getTrackId();
    }
}
