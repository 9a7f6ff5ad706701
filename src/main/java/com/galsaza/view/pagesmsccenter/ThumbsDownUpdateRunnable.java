/*
 * Applies a confirmed thumbs-down or neutral rating on the UI thread. It stores the sent status on
 * the fragment and sets both thumb icons. For thumbs_down it also shows a toast and asks the
 * current DLNA helper to play the next track. It then reports the change through
 * onThumbStatusChanged.
 */
package com.galsaza.view.pagesmsccenter;

import com.skin.SkinResources;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaHelper;

class ThumbsDownUpdateRunnable implements Runnable {
    final ThumbsDownCallback callback;

    ThumbsDownUpdateRunnable(ThumbsDownCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The status is stored first, so the next tap on either thumb button toggles against the
        // confirmed value.
        callback.clickListener.fragment.thumbStatus = callback.status;

        if (callback.status.equals("thumbs_down")) {
            WAApplication.instance.showToast(callback.clickListener.fragment.getActivity(), true,
                    SkinResources.getString("primemusic_We_won__t_play_that_song_again_on_this_station"));
            // Each icon update is skipped when its view is null.
            if (callback.clickListener.fragment.thumbUpView != null)
                callback.clickListener.fragment.setThumbIcon(R.drawable.icon_thumb_up_normal_muzo2_new,
                        callback.clickListener.fragment.thumbUpView);
            if (callback.clickListener.fragment.thumbDownView != null)
                callback.clickListener.fragment.setThumbIcon(R.drawable.icon_thumb_down_pressed_muzo2_new,
                        callback.clickListener.fragment.thumbDownView);

            // With no current DLNA helper the early return also skips onThumbStatusChanged below,
            // so listeners hear nothing for that thumbs-down.
            DlnaHelper dlnh = WAApplication.instance.getCurrentDlnaHelper();
            if (dlnh == null)return;
            dlnh.playNext();
        } else {
            // The neutral case resets both buttons to their normal icons.
            if (callback.clickListener.fragment.thumbUpView != null)
                callback.clickListener.fragment.setThumbIcon(R.drawable.icon_thumb_up_normal_muzo2_new,
                        callback.clickListener.fragment.thumbUpView);
            if (callback.clickListener.fragment.thumbDownView != null)
                callback.clickListener.fragment.setThumbIcon(R.drawable.icon_thumb_down_normal_muzo2_new,
                        callback.clickListener.fragment.thumbDownView);
        }
        callback.clickListener.fragment.onThumbStatusChanged(callback.clickListener.fragment.thumbTrackId,
                callback.status);
    }
}
