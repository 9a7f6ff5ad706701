/*
 * Opens a service's music list on the device through the app-wide navigator, after moving the
 * list's index to the track with the given id.
 */
package com.sdk.player;

import android.app.Activity;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

import config.AppConfig;

/**
 * Plays a service's list on the device through the navigator, from the track with the given id.
 */
public final class PlayHelper {

    private PlayHelper() {
    }

    public static void playMusicList(Activity activity, LPPlayMusicList list, String trackId) {
        if (list == null || AppConfig.navigator == null) {
            return;
        }
        List<LPPlayItem> items = list.getList();
        // The first matching item wins; with no match or no id, the list keeps the index it
        // already had.
        if (items != null && trackId != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null && trackId.equals(items.get(i).getTrackId())) {
                    list.setIndex(i);
                    break;
                }
            }
        }
        // A list without an account is opened with a null source.
        String source = list.getAccount() != null ? list.getAccount().getSource() : null;
        AppConfig.navigator.openMusicList(activity, list, source);
    }
}
