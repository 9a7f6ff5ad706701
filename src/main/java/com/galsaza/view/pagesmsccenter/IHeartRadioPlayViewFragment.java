package com.galsaza.view.pagesmsccenter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galsaza.action.iheartradio.IHeartRadioActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

/**
 * The play control while the device plays iHeartRadio: the iHeartRadio account the device holds
 * (its user info, fetched through UserInfoCallback) decides whether the "more" menu, whose
 * entries need the account, is offered.
 */
public class IHeartRadioPlayViewFragment extends NewPlayControlFragment {

    /** User-info results are posted here; null once the view is gone. */
    Handler uiHandler;

    @Override
    public void onResume() {
        uiHandler = new Handler(Looper.getMainLooper());
        super.onResume();
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null) {
            IHeartRadioActions.getInstance().fetchUserInfo(device, "iHeartRadio",
                    new UserInfoCallback(this, device, false));
        }
    }

    @Override
    public void onDestroyView() {
        uiHandler = null;
        super.onDestroyView();
    }

    /** The account's state: logged in shows the "more" menu; loading shows the loading indicator. */
    void updateLoginViews(boolean loggedIn, boolean loading) {
        if (moreButton != null) {
            moreButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        }
        WAApplication.instance.showLoading(getActivity(), loading, null);
    }

    /** The device holds an iHeartRadio user (the caller stored it on the device). */
    void updateUserInfo(DeviceItem item, NIHeartRadioGetUserInfoItem userInfo) {
        updateLoginViews(true, false);
    }

    /** Shows the device's state again; with refresh, its queue is read again first. */
    void refreshView(boolean refresh) {
        WAApplication.instance.showLoading(getActivity(), false, null);
        if (refresh) {
            reloadQueue();
        }
        updateViews();
    }
}
