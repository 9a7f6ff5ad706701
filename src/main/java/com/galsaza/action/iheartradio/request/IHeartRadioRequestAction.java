package com.galsaza.action.iheartradio.request;

import com.galsaza.action.iheartradio.IHeartRadioUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.zentalia.lpmdpkit.bean.LPAccount;

/** iHeartRadio's requests: the current device's account (empty fields when none is saved). */
public class IHeartRadioRequestAction {

    public static LPAccount getAccount() {
        DeviceItem device = WAApplication.instance.currentDevice;
        NIHeartRadioGetUserInfoItem info = device == null ? null
                : IHeartRadioUserManager.getInstance().getUserInfo(device.uuid);
        LPAccount account = new LPAccount();
        account.setSource("iHeartRadio");
        if (info != null) {
            account.setUserId(info.userId);
            account.setUserName(info.userName);
            account.setToken(info.token);
        }
        return account;
    }
}
