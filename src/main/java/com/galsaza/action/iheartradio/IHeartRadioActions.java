package com.galsaza.action.iheartradio;

import android.app.Activity;

import com.galsaza.action.account.DeviceQueuePlayer;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.IHeartLoginResult;
import com.galsaza.model.newiheartradio.IHeartSessionResult;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.DlnaServiceProviderPool;
import com.galsaza.service.callback.MapResultCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** iHeartRadio's account as the device reports it, and its lists (stations, podcasts) played on the device. */
public class IHeartRadioActions {

    public static final IHeartRadioActions instance = new IHeartRadioActions();

    /** The device's user info: the same callback as IHeartRadioRequest's. */
    public interface IHeartRadioCallback extends IHeartRadioRequest.UserInfoCallback {
    }

    /** The answer of a sign-in on the device. */
    public interface IHeartLoginListener {
        void onError(Throwable e);

        void onSuccess(IHeartLoginResult result);
    }

    private IHeartRadioActions() {
    }

    /** Logs the device in to the source with the user's name and password; its answer names the session. */
    public void login(DeviceItem device, String source, String userName, String password, String extra,
                      final IHeartLoginListener listener) {
        DlnaHelper helper = device == null ? null : DlnaServiceProviderPool.getInstance().getDlnaHelper(device.uuid);
        if (helper == null) {
            listener.onError(new Exception("no device"));
            return;
        }
        helper.loginWithCredentials(source, userName, password, extra, new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                try {
                    listener.onSuccess(IHeartSessionResult.fromJson(new JSONObject(String.valueOf(map.get("Result")))));
                } catch (JSONException e) {
                    listener.onError(e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                listener.onError(error);
            }
        });
    }

    public static IHeartRadioActions getInstance() {
        return instance;
    }

    /** The device's iHeartRadio account for the source (see IHeartRadioRequest.getUserInfo). */
    public void fetchUserInfo(DeviceItem device, String source, IHeartRadioCallback callback) {
        IHeartRadioRequest.getInstance().getUserInfo(device, source, callback);
    }

    public void play(Activity activity, LPPlayMusicList musicList) {
        DeviceQueuePlayer.play(musicList);
    }

    /** The user info of the device's status text (JSON); null when it is not JSON. */
    public static NIHeartRadioGetUserInfoItem parseUserInfo(String info) {
        try {
            return NIHeartRadioGetUserInfoItem.fromJson(new JSONObject(info));
        } catch (JSONException e) {
            return null;
        }
    }
}
