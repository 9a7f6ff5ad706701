/*
 * Builds a short info dialog for a play list from its first item: the artist and, when it differs
 * from the track name, the list header's title, one per line, with a fallback text when both are
 * missing.
 */
package com.zentalia.view;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.common.dialog.DialogUtil;
import com.musickit.amazonui.StringRes;
import com.musickit.list.ListOptions;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import config.AppConfig;

/**
 * Shows a list's details: its item's name, artist or second line, and the page it belongs to.
 */
public class PageRouter {

    public static void showList(Fragment parent, LPPlayMusicList list, ListOptions options) {
        // Nothing is shown for a missing fragment or an empty list, so the get(0) below cannot
        // fail.
        if (parent == null || list == null || list.getList() == null || list.getList().isEmpty()) {
            return;
        }
        LPPlayItem item = list.getList().get(0);
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(item.getTrackArtist())) {
            message.append(item.getTrackArtist());
        }
        LPPlayHeader header = list.getHeader();
        // The header title is skipped when it equals the track name, which is already passed to
        // the dialog; e.g. artist "A" and title "B" give "A\nB", while title equal to the track
        // name gives just "A".
        if (header != null && !TextUtils.isEmpty(header.getHeadTitle())
                && !header.getHeadTitle().equals(item.getTrackName())) {
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(header.getHeadTitle());
        }
        // With neither an artist nor a distinct title, the message falls back to the no-info
        // string instead of staying empty.
        if (message.length() == 0) {
            message.append(AppConfig.getString(StringRes.noInfoMessage));
        }
        DialogUtil.showConfirmDialog(parent.getActivity(), item.getTrackName(), message.toString(), "",
                AppConfig.getString(StringRes.confirm), null);
    }
}
