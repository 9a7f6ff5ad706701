/*
 * Asks the device for its Douban login through DeviceLoginCheck and turns the answer into a
 * SourceItemDouban. It records the signed-in name in DoubanSession, then hands the item to the
 * listener; failures go straight to the listener.
 */
package com.galsaza.action.douban;

import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/**
 * Douban FM's login, as the device holds it.
 */
public class DoubanLogin {
    public static final String SOURCE = "Douban";

    /** The device's Douban login: logged in (isLogin 1, with the user) or not (isLogin 0). */
    public void getLoginInfo(DeviceItem device, final DeviceService.DoubanLoginListener listener) {
        DeviceLoginCheck.getUserInfo(device, SOURCE, false, new DeviceLoginCheck.UserInfoListener() {
            @Override
            public void onUserInfo(JSONObject info) {
                SourceItemDouban item = new SourceItemDouban();
                item.Source = SOURCE;
                // Only the msg Auto_Define counts as logged in; any other msg, or none, gives
                // isLogin 0.
                item.isLogin = "Auto_Define".equals(info.optString("msg")) ? 1 : 0;
                item.Login_username = info.optString("userName");
                item.userID = info.optString("userId");
                // Runs before the listener, so DoubanSession already holds the name, or null when
                // isLoginOK fails, by the time onSuccess fires.
                DoubanSession.set(item.isLoginOK() ? item.Login_username : null);
                listener.onSuccess(item);
            }

            @Override
            public void onFailure(Throwable error) {
                listener.onFailure(error);
            }
        });
    }
}
