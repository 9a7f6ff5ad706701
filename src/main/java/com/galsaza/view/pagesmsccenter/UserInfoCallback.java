/*
 * Relays the outcome of a user-info request to the fragment's uiHandler, so the follow-up
 * runnables run on that handler's thread. It keeps the device item that receives the user data and
 * the refresh flag that is passed to refreshView. If uiHandler is null when the result arrives,
 * the result is dropped.
 */
package com.galsaza.view.pagesmsccenter;

import android.os.Handler;

import com.galsaza.action.iheartradio.IHeartRadioActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

class UserInfoCallback implements IHeartRadioActions.IHeartRadioCallback {
    final IHeartRadioPlayViewFragment fragment;
    final DeviceItem item;
    final boolean refresh;

    UserInfoCallback(IHeartRadioPlayViewFragment fragment, DeviceItem item, boolean refresh) {
        this.fragment = fragment;
        this.item = item;
        this.refresh = refresh;
    }

    @Override
    public void onFailure(Throwable e) {
        // uiHandler is read at delivery time, not at construction.
        Handler handler = fragment.uiHandler;
        if (handler == null) return;
        handler.post(new UserInfoErrorRunnable(this));
    }

    @Override
    public void onSuccess(NIHeartRadioGetUserInfoItem obj) {
        Handler handler = fragment.uiHandler;
        if (handler == null) return;
        handler.post(new UserInfoSuccessRunnable(this ,obj));
    }
}
