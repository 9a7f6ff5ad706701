package com.galsaza.action.account.calmradio.auth;

import android.text.TextUtils;

import com.galsaza.action.calmradio.CalmRadioAction;
import com.galsaza.model.DeviceItem;
import com.j.m.CalmRadioAccountManager;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;

/**
 * Calm Radio's login state as the play screen asks for it: the device's account (its user info,
 * with the licence check) and whether one is held.
 */
public final class CalmRadioLoader {

    private CalmRadioLoader() {
    }

    /** Asks the device for its Calm Radio account; refresh renews the device's token first. */
    public static void login(DeviceItem device, boolean refresh, AmazonAuthListener listener) {
        CalmRadioAction.INSTANCE.refreshService(device, refresh, listener);
    }

    /** A device is there and the account it signed in with is kept, with its token. */
    public static boolean isLoggedIn(DeviceItem device) {
        CalmRadioUserInfo userInfo = CalmRadioAccountManager.getUserInfo();
        return device != null && userInfo != null && !TextUtils.isEmpty(userInfo.getAccessToken());
    }
}
