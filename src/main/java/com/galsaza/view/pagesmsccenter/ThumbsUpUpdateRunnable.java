/*
 * Applies a confirmed thumbs-up or neutral rating on the UI thread. It saves the status on the
 * fragment and sets the up icon to pressed or normal, with the down icon always normal. Only
 * thumbs_up shows a toast. Unlike the thumbs-down path, there is no track skip and no early
 * return, so onThumbStatusChanged runs in both branches.
 */
package com.galsaza.view.pagesmsccenter;

import com.skin.SkinResources;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;

class ThumbsUpUpdateRunnable implements Runnable {
    final ThumbsUpCallback callback;

    ThumbsUpUpdateRunnable(ThumbsUpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Saved before any view work, so a later tap toggles against this confirmed value.
        callback.clickListener.fragment.thumbStatus = callback.status;
        if (callback.status.equals("thumbs_up")) {

            WAApplication.instance.showToast(callback.clickListener.fragment.getActivity(), true,
                    SkinResources.getString("primemusic_We__ll_play_more_songs_like_this"));
            // A null icon view is skipped.
            if (callback.clickListener.fragment.thumbUpView != null)
                callback.clickListener.fragment.setThumbIcon(R.drawable.icon_thumb_up_pressed_muzo2_new,
                        callback.clickListener.fragment.thumbUpView);
            if (callback.clickListener.fragment.thumbDownView != null)
                callback.clickListener.fragment.setThumbIcon(R.drawable.icon_thumb_down_normal_muzo2_new,
                        callback.clickListener.fragment.thumbDownView);

        } else {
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
