/*
 * Provides the SoundCloud behaviour of the play-view "more" menu: liking, unliking and checking
 * the like state of the current track, login checks and search presets. bindDevice records the
 * device and the current play item. Each like action builds a SoundCloudPlayItem of item type 5
 * from the bound track ID before calling SoundCloudApi. A successful like or unlike shows a toast
 * and sends an LPMSNotification from source "SoundCloud", carrying the item as JSON, to registered
 * observers; a failed one shows a toast and reports failure. The menu flags are fixed at
 * construction, with only entry 8 enabled.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.musicsdk.base.callback.AmazonAuthListener;
import com.j.k.f.JsonUtils;
import com.j.k.f.LogUtil;
import config.AppConfig;
import com.galsaza.action.lpms.soundcloud.api.SoundCloudApi;
import com.musiccore.soundcloud.callback.RequestCallback;
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem;
import com.zentalia.lpmssoundcloud.bean.SoundCloudRequestResult;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.LPMSObserverManager;
import com.galsaza.action.login.PlaylistConverter;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayViewMoreItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

public class SoundCloudPlayMoreManager extends PlayMoreBase {

    private static SoundCloudPlayMoreManager instance;
    private final String sourceName = "TidalPlayMoreManager";
    private PlayViewMoreItem playItem;
    /**
     * Built once in the constructor and returned as is; nothing in this class changes it.
     */
    private boolean[] menuFlags;
    private DeviceItem device;

    public static SoundCloudPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (SoundCloudPlayMoreManager.class) {
                instance = new SoundCloudPlayMoreManager();
            }
        }
        return instance;
    }

    private SoundCloudPlayMoreManager() {
        menuFlags = new boolean[]{false, false, false, false, false, false, false, false, true};
    }

    @Override
    public void openIndexPage(Activity activity) {

    }

    @Override
    public void openDetailPage(Activity activity) {

    }

    @Override
    public void addToFavorites(PlayMoreCallback listener) {
        // Expects a bound play item, since its track ID is read directly.
        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setItemType(5);
        item.setTrackId(playItem.getTrackId());
        SoundCloudApi.like(item, new RequestCallback() {
            @Override
            public void onSuccess(String str) {
                LogUtil.showToast(AppConfig.context, AppConfig.getString(R.string.Sound_Cloud_Success));
                // Type 4 is sent for a like and type 5 for an unlike in removeFromFavorites; the
                // data is the request item serialised by JsonUtils.
                LPMSObserverManager.getInstance().notifyObservers(LPMSNotification.builder()
                        .source("SoundCloud")
                        .type(4)
                        .data(JsonUtils.toJson(item))
                        .build()
                );
                // The toast and notification come before this check, so they happen even when no
                // listener is given.
                if (listener != null) {
                    listener.onResult(true);
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtil.showToast(AppConfig.context, AppConfig.getString(R.string.Sound_Cloud_Fail));
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    @Override
    public void removeFromFavorites(PlayMoreCallback listener) {
        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setItemType(5);
        // Expects a bound play item, as in addToFavorites.
        item.setTrackId(playItem.getTrackId());
        SoundCloudApi.unlike(item, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.showToast(AppConfig.context, AppConfig.getString(R.string.Sound_Cloud_Delete_success));
                LPMSObserverManager.getInstance().notifyObservers(LPMSNotification.builder()
                        .source("SoundCloud")
                        .type(5)
                        .data(JsonUtils.toJson(item))
                        .build()
                );
                if (listener != null) {
                    listener.onResult(true);
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtil.showToast(AppConfig.context, AppConfig.getString(R.string.Sound_Cloud_Delete_fail));
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    @Override
    public void checkLiked(PlayMoreCallback listener) {
        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setItemType(5);
        // Expects a bound play item; the detail request uses the same type-5 item built from its
        // track ID.
        item.setTrackId(playItem.getTrackId());
        SoundCloudApi.getItemDetail(item, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                SoundCloudRequestResult r = JsonUtils.fromJson(result, SoundCloudRequestResult.class);

                if (r != null) {
                    // The liked state comes from the item parsed out of the detail response.
                    SoundCloudPlayItem item = r.getSoundCloudPlayItem(0, "", r);
                    if (item != null) {
                        if (listener != null) {
                            listener.onResult(item.isLiked());
                        }
                        return;
                    }
                }
                // A response that does not parse, or yields no item, goes through onError, so both
                // parse failures and request errors report false rather than failure.
                onError(new Exception(result));
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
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
        // The shared loginRequested flag is cleared first; a non-empty stored SoundCloud token
        // counts as logged in, and otherwise SoundCloudApi.checkLogin is asked with the bound
        // device and false.
        AppConfig.loginRequested = false;
        if (!TextUtils.isEmpty(PlaylistConverter.INSTANCE.getAccountBySource("SoundCloud").getToken())) {
            listener.onResult(true);
        } else {
            SoundCloudApi.checkLogin(device, false, new AmazonAuthListener() {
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
        // The device is overwritten on every call, even with null, while playItem keeps the
        // previous track when the item is null.
        this.device = item;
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
        PresetModeItem item = new PresetModeItem();
        item.activity = activity;
        item.parent = parent;
        item.search_id = 0;
        item.searchUrl = material;
        item.title = title;
        item.search_page = 0;
        item.page_count = 0;
        // Expects a bound play item with album info for the artwork URL; the queue name is the
        // title plus a local time string.
        item.strImgUrl = playItem.getAlbumInfo().getAlbumArtURI();
        item.queueName = title + PresetModeItem.getLocalFormatTime();
        item.sourceType = "SoundCloud";
        item.Url = null;
        item.Metadata = null;
        item.isRadio = false;
        //预设loginUserId
        item.loginUserName = SoundCloudApi.getAccount().getUserId();

        PubPresetFuc pf = new PubPresetFuc();
        // The login user name field holds the SoundCloud account's user ID, not a display name.
        pf.savePresetFromSearch(item);
    }

    @Override
    public boolean[] getMenuFlags() {
        return menuFlags;
    }
}
