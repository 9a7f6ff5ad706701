/*
 * Implements the iHeartRadio actions of the play-view "more" menu: adding and removing the current
 * station as a favourite, checking whether it is one, login checks and station presets. bindDevice
 * caches the current play item. Each favourite action maps the item's media type to an entity code
 * (LR, CR or CT) and sends the media ID through IHeartRadioRequestAction. ResultCallback then
 * turns HTTP success or failure into the PlayMoreCallback result. When the device reports a
 * signed-in user, checkLogin saves that user under the bound item's account ID, and addToPreset
 * later reads the user name from it.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.galsaza.action.iheartradio.IHeartRadioActions;
import com.galsaza.action.iheartradio.IHeartRadioUserManager;
import com.galsaza.action.iheartradio.request.IHeartRadioRequestAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.login.PlaylistConverter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.RadioStation;
import com.galsaza.model.playviewmore.PlayViewMoreItem;
import com.galsaza.utils.WifiTextUtils;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import java.util.List;

public class IHeartRadioPlayMoreManager extends PlayMoreBase {

    private static IHeartRadioPlayMoreManager instance;
    private final String sourceName = "iHeartRadio";
    /**
     * Set by bindDevice; while it is null the favourite methods do nothing and checkLiked reports
     * failure.
     */
    private PlayViewMoreItem playItem;

    private IHeartRadioPlayMoreManager() {

    }

    public static IHeartRadioPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (IHeartRadioPlayMoreManager.class) {
                instance = new IHeartRadioPlayMoreManager();
            }
        }
        return instance;
    }

    @Override
    public void openIndexPage(Activity activity) {
        //Do nothing
    }

    @Override
    public void openDetailPage(Activity activity) {
        //Do nothing
    }

    @Override
    public void addToFavorites(PlayMoreCallback listener) {
        if (playItem == null) {
            return;
        }
        // Types are checked in order on the upper-cased text, so a type containing both LIVE and
        // PODCAST becomes LR; a type matching none leaves the entity empty, and the method returns
        // without calling the listener.
        String type = playItem.getMediaType();
        String entity = "";
        if (type.toUpperCase().contains("LIVE")) {
            entity = "LR";
        }
        else if (type.toUpperCase().contains("CUSTOM")) {
            entity = "CR";
        }
        else if (type.toUpperCase().contains("PODCAST")) {
            entity = "CT";
        }
        if (WifiTextUtils.isEmpty(entity)) {
            return;
        }
        // Live stations go through addLiveStation, which takes no entity code, while CR and CT use
        // addFavorite with the code; ResultCallback built with true reports true on success.
        if (entity.contains("LR")) {
            IHeartRadioRequestAction.addLiveStation(playItem.getMediaId() + "", new ResultCallback(listener, true));
        }
        else if (entity.contains("CR")) {
            IHeartRadioRequestAction.addFavorite(entity, playItem.getMediaId() + "", new ResultCallback(listener, true));
        }
        else if (entity.contains("CT")) {
            IHeartRadioRequestAction.addFavorite(entity, playItem.getMediaId() + "", new ResultCallback(listener, true));
        }
    }

    @Override
    public void removeFromFavorites(PlayMoreCallback listener) {
        if (playItem == null) {
            return;
        }
        String type = playItem.getMediaType();
        String entity = "";
        if (type.toUpperCase().contains("LIVE")) {
            entity = "LR";
        }
        else if (type.toUpperCase().contains("CUSTOM")) {
            entity = "CR";
        }
        else if (type.toUpperCase().contains("PODCAST")) {
            entity = "CT";
        }
        if (WifiTextUtils.isEmpty(entity)) {
            return;
        }
        // Removal uses one call for all three entity codes, and the listener still receives true
        // on success.
        IHeartRadioRequestAction.removeFavorite(entity, playItem.getMediaId() + "", new ResultCallback(listener, true));
    }

    @Override
    public void checkLiked(PlayMoreCallback listener) {
        if (playItem == null) {
            listener.onFailed();
            return;
        }
        // Fetches the favourites of the bound item's account; the station counts as liked when its
        // media ID appears in the returned list, and hasMore is not consulted.
        IHeartRadioRequestAction.getFavorites(playItem.getAccountId(), 999, 0, false, new IHeartRadioRequestAction.FavoritesCallback() {
            @Override
            public void onFailure(Throwable e) {
                listener.onFailed();
            }

            @Override
            public void onSuccess(List radios, boolean hasMore) {
                if (radios != null) {
                    // The raw List goes to containsCurrentStation, so a non-RadioStation element
                    // throws ClassCastException there, and the catch reports it as a failure.
                    try {
                        boolean containsStation = containsCurrentStation(radios);
                        listener.onResult(containsStation);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailed();
                    }
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Converts the media ID to a string and compares it with each station's id, skipping null
     * entries; a null or empty list gives false. Example: media ID 1234 becomes "1234" and matches
     * a station whose id is "1234".
     */
    private boolean containsCurrentStation(List<RadioStation> radios) {
        if (radios == null || radios.size() == 0) {
            return false;
        }
        for (int i = 0; i < radios.size(); ++i) {
            RadioStation rs = radios.get(i);
            if (rs == null) {
                continue;
            }
            String stationId = playItem.getMediaId() + "";
            if (stationId.equals(rs.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void queryPlaylistStatus(PlayMoreCallback listener) {
    }

    @Override
    public void checkDownloadable(PlayMoreCallback listener) {
        listener.onResult(false);
    }

    @Override
    public void checkDownloadStatus(PlayMoreCallback listener) {
    }

    @Override
    public void onActivityResume(Activity activity) {
        //Do nothing.
    }

    @Override
    public void checkSharable(PlayMoreCallback listener) {
    }

    @Override
    public void checkLogin(final PlayMoreCallback listener) {
        // The account is looked up by sourceName, "iHeartRadio"; a non-empty token counts as
        // logged in without asking the device.
        String token = PlaylistConverter.INSTANCE.getAccountBySource(sourceName).getToken();
        if (!TextUtils.isEmpty(token)) {
            listener.onResult(true);
        }
        else {
            IHeartRadioActions.getInstance().fetchUserInfo(WAApplication.instance.currentDevice, sourceName, new IHeartRadioActions.IHeartRadioCallback() {
                @Override
                public void onFailure(Throwable thr) {
                    listener.onFailed();
                }

                @Override
                public void onSuccess(NIHeartRadioGetUserInfoItem userInfoItem) {
                    // Only "Auto_Define" means the device already has a signed-in user; that user
                    // is saved against the bound item's account ID before true is reported. "not
                    // login", "action timeout" and any other message all report failure, and the
                    // first two are also logged.
                    if (userInfoItem.msg.equals("Auto_Define")) {
                        AppLogger.AppLog.e("MUZO-UI", "IHEART_NEW 盒子已经有iHeartRadio用户登录！！！      msg: " + userInfoItem.msg + "  customRadio: "
                                + userInfoItem.customRadio + ", name: " + userInfoItem.name
                                + ", profileId: " + userInfoItem.profileId);

                        String accountId = playItem.getAccountId();
                        IHeartRadioUserManager.getInstance().saveUser(userInfoItem, accountId);
                        listener.onResult(true);
                    }
                    else if (userInfoItem.msg.equals("not login")) {
                        AppLogger.AppLog.e("MUZO-UI", "IHEART_NEW 盒子没有iHeartRadio用户登录！！！");
                        listener.onFailed();
                    }
                    else if (userInfoItem.msg.equals("action timeout")) {
                        AppLogger.AppLog.e("MUZO-UI", "IHEART_NEW 用户登录超时！！！");
                        listener.onFailed();
                    }
                    else {
                        listener.onFailed();
                    }
                }
            });
        }
    }

    @Override
    public void bindDevice(DeviceItem item) {
        if (item == null) {
            return;
        }
        playItem = getPlayItem(item);
    }

    @Override
    public boolean supportsPreset() {
        return true;
    }

    @Override
    public void addToPreset(Activity activity, View parent, String material, String title) {
        // Expects a bound play item and a user already saved for its account ID, as checkLogin's
        // Auto_Define branch stores it.
        AlbumInfo aInfo = playItem.getAlbumInfo();

        PresetModeItem psItem = new PresetModeItem();
        psItem.activity = activity;
        psItem.parent = parent;
        psItem.search_id = 0;
        psItem.searchUrl = material;
        psItem.title = title;
        psItem.search_page = 0;
        psItem.page_count = 0;
        psItem.strImgUrl = aInfo.albumArtURI;
        psItem.albumlist = null;
        // The queue name is the plain title with no time suffix, and the preset is saved as a
        // station through savePresetFromStation.
        psItem.queueName = title;
        psItem.sourceType = sourceName;
        psItem.Url = null;
        psItem.Metadata = null;
        psItem.isRadio = false;
        psItem.loginUserName = IHeartRadioUserManager.getInstance().getUser(playItem.getAccountId()).name;

        PubPresetFuc pf = new PubPresetFuc();
        pf.savePresetFromStation(psItem);
    }

    @Override
    public boolean[] getMenuFlags() {
        // A fresh array on each call; entry 0 is on here, while the Amazon, CalmRadio, SoundCloud
        // and default managers keep it off.
        return new boolean[] {true, false, false, false, false, false, true, true, true};
    }

    /**
     * Adapts an HttpCallback to a PlayMoreCallback: any failure calls onFailed, and any success
     * reports the fixed notifySuccess value, whatever the response holds. It is static, so it
     * holds no reference to the manager.
     */
    static class ResultCallback extends HttpCallback {

        PlayMoreCallback listener;
        boolean notifySuccess;

        public ResultCallback(PlayMoreCallback listener, boolean notifySuccess) {
            this.listener = listener;
            this.notifySuccess = notifySuccess;
        }

        @Override
        public void onFailure(Exception e) {
            listener.onFailed();
        }

        @Override
        public void onSuccess(Object obj) {
            listener.onResult(notifySuccess);
        }
    }
}
