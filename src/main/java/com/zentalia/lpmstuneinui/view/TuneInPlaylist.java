/*
 * Shows the options popup for the first item of a TuneIn play list and runs the chosen one. show
 * builds the rows from that item: a play row that opens the whole list on the device, and a follow
 * row whose label and direction come from the item's current follow state. follow calls
 * TuneInManager to add or remove the favourite and reports the answer with a toast.
 */
package com.zentalia.lpmstuneinui.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galsaza.omnia.R;
import com.skin.SkinResources;
import com.tunein.callback.ResultCallback;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.tunein.TuneInManager;

import config.AppConfig;

/**
 * The options of one TuneIn item (a play list of that item): play it, and follow or unfollow it
 * in the user's TuneIn favourites.
 */
public class TuneInPlaylist {

    public static void show(final Fragment fragment, final LPPlayMusicList list) {
        View anchor = fragment == null ? null : fragment.getView();
        // Nothing shows without a fragment view to anchor to, or without a non-empty list.
        if (anchor == null || list == null || list.getList() == null || list.getList().isEmpty()) {
            return;
        }
        LPPlayItem first = list.getList().get(0);
        // Only the first entry is read; if it is not a TuneInPlayItem, no popup appears.
        if (!(first instanceof TuneInPlayItem)) {
            return;
        }
        final TuneInPlayItem item = (TuneInPlayItem) first;
        MenuPopupWindow popup = new MenuPopupWindow(anchor.getContext());
        // The play row needs a track url and a navigator; it opens the whole list, starting at
        // this item's track id.
        if (!TextUtils.isEmpty(item.getTrackUrl()) && AppConfig.navigator != null) {
            popup.addRow(R.id.tunein_option_play, SkinResources.getString("newtuneIn_Play"), new Runnable() {
                @Override
                public void run() {
                    AppConfig.navigator.openMusicList(fragment.getActivity(), list, item.getTrackId());
                }
            });
        }
        // The follow action's guide id is preferred; when it is missing or empty, the track id is
        // used. Without either, there is no follow row.
        final String guideId = item.getActions() != null && item.getActions().getFollow() != null
                && !TextUtils.isEmpty(item.getActions().getFollow().getGuideId())
                ? item.getActions().getFollow().getGuideId() : item.getTrackId();
        if (!TextUtils.isEmpty(guideId)) {
            // The current state picks both the label and the direction: an item already followed
            // offers removal, so follow gets add = false.
            final boolean following = item.getActions() != null && item.getActions().getFollow() != null
                    && item.getActions().getFollow().isFollowing();
            popup.addRow(R.id.tunein_option_follow,
                    SkinResources.getString(following ? "newtuneIn_Remove_from_Favorites" : "newtuneIn_Add_to_Favorites"),
                    new Runnable() {
                        @Override
                        public void run() {
                            follow(guideId, !following);
                        }
                    });
        }
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Adds or removes guideId in the user's TuneIn favourites, depending on add, and reports the
     * outcome on the same callback either way.
     */
    private static void follow(final String guideId, final boolean add) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess() {
                toast(add ? "newtuneIn_Added_to_Favorites" : "newtuneIn_Removed_from_Favorites");
                // the device shows the favourite state of what it plays
                if (AppConfig.navigator != null && TextUtils.equals(guideId, AppConfig.currentTrackId)) {
                    // "1" marks the item as a favourite and "0" as not; this is sent only when
                    // guideId is the track AppConfig.currentTrackId names.
                    AppConfig.navigator.sendFavoriteState(TuneInManager.getInstance()
                            .buildFavoriteStateMessage(guideId, add ? "1" : "0"));
                }
            }

            @Override
            public void onError() {
                toast("newtuneIn_Fail");
            }
        };
        if (add) {
            TuneInManager.getInstance().addFavorite(guideId, callback);
        } else {
            TuneInManager.getInstance().removeFavorite(guideId, callback);
        }
    }

    private static void toast(String key) {
        // The application context is used, so the toast does not depend on the fragment that
        // opened the popup.
        Toast.makeText(AppConfig.context, SkinResources.getString(key), Toast.LENGTH_SHORT).show();
    }
}
