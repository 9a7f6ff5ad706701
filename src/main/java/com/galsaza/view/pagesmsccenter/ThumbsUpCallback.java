/*
 * Receives the server result of a thumbs-up or neutral rating request. On success it posts
 * ThumbsUpUpdateRunnable to the UI thread with the status that was sent. Error, failure and
 * login-required results are ignored, so the displayed rating stays as it was.
 */
package com.galsaza.view.pagesmsccenter;

import com.app.amazonmusic.callback.MusicListListener;
import com.common.dialog.DialogUtil;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

class ThumbsUpCallback implements MusicListListener {
    final ThumbsUpClickListener clickListener;
    final String status;

    ThumbsUpCallback(ThumbsUpClickListener clickListener, String status) {
        this.clickListener = clickListener;
        this.status = status;
    }

    @Override
    public void onSuccess(LPPlayMusicList musicList) {
        DialogUtil.runOnUiThread(new ThumbsUpUpdateRunnable(this));
    }

    @Override
    public void onError(Exception error) {

    }

    @Override
    public void onFail(String m) {

    }

    @Override
    public void onLoginRequired(int code) {

    }
}
