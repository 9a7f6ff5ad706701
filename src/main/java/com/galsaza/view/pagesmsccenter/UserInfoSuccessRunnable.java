/*
 * Handles a user-info reply according to its msg text. Only "Auto_Define" stores the user on the
 * device item, updates the fragment and refreshes it. "not login" and "action timeout" each call
 * showLoading with false. Any other msg does nothing.
 */
package com.galsaza.view.pagesmsccenter;

import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

class UserInfoSuccessRunnable implements Runnable {
    final UserInfoCallback callback;
    final NIHeartRadioGetUserInfoItem userInfo;

    UserInfoSuccessRunnable(UserInfoCallback callback, NIHeartRadioGetUserInfoItem userInfo) {
        this.callback = callback;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // msg must be non-null, since equals is called on it.
        if (userInfo.msg.equals("Auto_Define")) {
            callback.item.iheartradioUser = userInfo;
            callback.fragment.updateUserInfo(callback.item, userInfo);
            callback.fragment.refreshView(callback.refresh);
        } else if (userInfo.msg.equals("not login")) {
            WAApplication.instance.showLoading(callback.fragment.getActivity(), false, null);
        } else if (userInfo.msg.equals("action timeout")) {
            WAApplication.instance.showLoading(callback.fragment.getActivity(), false, null);
        }
    }
}
