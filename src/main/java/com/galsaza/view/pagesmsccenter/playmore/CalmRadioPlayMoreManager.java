/*
 * Supplies the CalmRadio behaviour of the play-view "more" menu. bindDevice stores the device and
 * its current play item. checkLogin accepts a stored CalmRadio token or asks CalmRadioLoader to
 * log in on that stored device. getMenuFlags rebuilds the flags from the login state on every
 * call. There are no index or detail pages, likes or downloads, and supportsPreset reports false,
 * although addToPreset can still save a preset from the bound item.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.musicsdk.base.callback.AmazonAuthListener;
import com.j.m.CalmRadioManager;
import config.AppConfig;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.galsaza.action.account.calmradio.auth.CalmRadioLoader;
import com.galsaza.action.login.PlaylistConverter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayViewMoreItem;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

public class CalmRadioPlayMoreManager extends PlayMoreBase {

    private static CalmRadioPlayMoreManager instance;
    private PlayViewMoreItem playItem = null;
    /**
     * Kept from the last non-null bindDevice call and handed to CalmRadioLoader.login, so
     * checkLogin relies on a device having been bound.
     */
    private DeviceItem device;

    public static CalmRadioPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (CalmRadioPlayMoreManager.class) {
                instance = new CalmRadioPlayMoreManager();
            }
        }
        return instance;
    }

    @Override
    public void openIndexPage(Activity activity) {
        //Do nothing.
    }

    @Override
    public void openDetailPage(Activity activity) {
        //Do nothing.
    }

    @Override
    public void addToFavorites(PlayMoreCallback listener) {
    }

    @Override
    public void removeFromFavorites(PlayMoreCallback listener) {
    }

    @Override
    public void checkLiked(PlayMoreCallback listener) {
        // Liked state is never queried, so the listener always receives false.
        listener.onResult(false);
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
        // The shared AppConfig.loginRequested flag is cleared on every check, whichever branch
        // follows.
        AppConfig.loginRequested = false;
        if (!TextUtils.isEmpty(PlaylistConverter.INSTANCE.getAccountBySource("CalmRadio").getToken())) {
            listener.onResult(true);
        } else {
            // The false argument goes to CalmRadioLoader.login unchanged; success reports true,
            // while login-required and error both report failure.
            CalmRadioLoader.login(device, false, new AmazonAuthListener() {
                @Override
                public void onSuccess(String s) {
                    listener.onResult(true);
                }

                @Override
                public void onLoginRequired(String s) {
                    listener.onFailed();
                }

                @Override
                public void onError(Exception e) {
                    listener.onFailed();
                }
            });
        }
    }

    @Override
    public void bindDevice(DeviceItem item) {
        // A null item keeps the previously bound device and play item.
        if (item == null) {
            return;
        }
        playItem = getPlayItem(item);
        device = item;
    }

    @Override
    public boolean supportsPreset() {
        return false;
    }

    @Override
    public void addToPreset(Activity activity, View parent, String material, String title) {
        // Expects a bound play item, because its album info is read directly for the artwork and
        // quality.
        PresetModeItem psItem = new PresetModeItem();
        psItem.activity = activity;
        psItem.parent = parent;
        psItem.search_id = 0;
        psItem.searchUrl = material;
        psItem.title = title;
        psItem.search_page = 0;
        psItem.page_count = 0;
        psItem.strImgUrl = playItem.getAlbumInfo().getAlbumArtURI();
        psItem.queueName = title + PresetModeItem.getLocalFormatTime();
        psItem.sourceType = "CalmRadio";
        // Unlike the other sources, the preset also records the album's actual quality.
        psItem.requestQuality = playItem.getAlbumInfo().actualQuality;
        psItem.Url = null;
        psItem.Metadata = null;
        psItem.isRadio = false;
        LPAccount account = CalmRadioManager.getInstance().getAccount();
        // The user name is filled in only when CalmRadioManager holds an account; otherwise it is
        // left unset.
        if (account != null) {
            psItem.loginUserName = account.getUserName();
        }

        PubPresetFuc pf = new PubPresetFuc();
        pf.savePresetFromSearch(psItem);
    }

    @Override
    public boolean[] getMenuFlags() {
        // Reads login state from WAApplication's current device, not from the device stored by
        // bindDevice, and allocates a new array on each call.
        boolean logged = CalmRadioLoader.isLoggedIn(WAApplication.instance.currentDevice);
        // Entries 6 and 7 follow the login state
        return new boolean[] {false, false, false, false, false, false, logged, logged, true};
    }
}
