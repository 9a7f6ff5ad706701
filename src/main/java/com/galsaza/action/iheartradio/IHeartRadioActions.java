package com.galsaza.action.iheartradio;

import android.app.Activity;

import com.galsaza.action.account.DeviceQueuePlayer;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.json.JSONException;
import org.json.JSONObject;

/** iHeartRadio's account as the device reports it, and its lists (stations, podcasts) played on the device. */
public class IHeartRadioActions {

    public static final IHeartRadioActions instance = new IHeartRadioActions();

    /** The device's user info: the same callback as IHeartRadioRequest's. */
    public interface IHeartRadioCallback extends IHeartRadioRequest.UserInfoCallback {
    }

    private IHeartRadioActions() {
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
