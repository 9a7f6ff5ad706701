package com.galsaza.action.deezer;

import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.callback.MapResultCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Deezer ("Deezer", the device's older Deezer) sign-in through the device (also named
 * DeezerService by its callers).
 */
public class DeezerAction {
    private static final DeezerAction instance = new DeezerAction();

    public static DeezerAction instance() {
        return instance;
    }

    public interface DeezerCallback {
        void onError(Throwable e);

        void onSuccess(DeezerUserInfoItem item);
    }

    /**
     * Logs the device in to the source with the user's name and password. The device's answer
     * ("Result", the account) must say "Auto_Define" (logged in); anything else is an error.
     */
    public void login(DlnaHelper helper, String source, String userName, String password, String extra,
                      final DeezerCallback callback) {
        helper.loginWithCredentials(source, userName, password, extra, new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                Object result = map == null ? null : map.get("Result");
                DeezerUserInfoItem item = null;
                try {
                    item = result == null ? null : DeezerUserInfoItem.fromJson(new JSONObject(result.toString()));
                } catch (Exception e) {
                    // not an account: reported below
                }
                if (item == null || !"Auto_Define".equals(item.msg)) {
                    onFailure(new Exception("Deezer login failed: " + (item == null ? result : item.msg)));
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(item);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
