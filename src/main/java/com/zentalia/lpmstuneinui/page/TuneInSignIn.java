package com.zentalia.lpmstuneinui.page;

import com.core.callback.LoginCallback;
import com.galsaza.action.lpmslib.bean.BaseUserInfoBean;
import com.galsaza.action.lpmstunein.TuneInActions;
import com.j.k.f.JsonUtils;
import com.zentalia.tunein.TuneInManager;

import config.AppConfig;

/**
 * After TuneIn's sign-in page: keeps the user and tokens it gave, then logs the device in to
 * TuneIn with them (the navigator's login, which sends the token to the device).
 */
class TuneInSignIn {

    static void onSignedIn(String result, LoginCallback callback) {
        BaseUserInfoBean userInfo = JsonUtils.fromJson(result, BaseUserInfoBean.class);
        if (userInfo == null || AppConfig.navigator == null) {
            callback.onError(new Exception("sign-in gave no account"));
            return;
        }
        TuneInActions.INSTANCE.saveUserInfo(TuneInManager.getInstance().getSerial(), userInfo.getUsername(),
                userInfo.getToken(), userInfo.getRefresh_token(), userInfo.getExpires_in());
        AppConfig.navigator.login(TuneInManager.getInstance().createAccount(), "", callback);
    }
}
