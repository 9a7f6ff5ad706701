/*
 * Handles the now-playing "more" menu for SoundCloud tracks. checkLogin is the entry point: it
 * makes sure there is an account token or a successful device login check, then runs
 * checkLikedState. checkLikedState looks up the playing track's artist, stores the result in
 * soundCloudItem and sets flag 3 of supportFlags, which getFunctionFlags returns directly.
 * openArtist depends on that stored item. Like and unlike go through SoundCloudApi and then
 * broadcast an LPMSNotification so that observers can refresh. setDevice must run before the track
 * actions, because they read playItem directly.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.j.k.f.JsonUtils;
import com.musicsdk.base.callback.AmazonAuthListener;
import config.AppConfig;
import com.galsaza.action.lpms.soundcloud.api.SoundCloudApi;
import com.musiccore.soundcloud.callback.RequestCallback;
import com.common.dialog.DialogUtil;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem;
import com.zentalia.lpmssoundcloud.bean.SoundCloudRequestResult;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudDetail;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudIndex;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.LPMSObserverManager;
import com.galsaza.action.account.MusicActionManager;
import com.galsaza.action.login.PlaylistConverter;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayViewMoreItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

public class SoundCloudPlayMoreManager2 extends PlayMoreBase {
    private final String tag = "TidalPlayMoreManager";
    private static SoundCloudPlayMoreManager2 instance = null;
    private PlayViewMoreItem playItem;

    /**
     * Nine-entry array that is changed in place. checkLikedState rewrites position 3, and
     * getFunctionFlags hands out this same array, so holders see later changes. Because the object
     * is shared, the last value stays until the next lookup.
     */
    private boolean[] supportFlags = new boolean[]{true, true, false, true, false, false, true, true, true};
    /**
     * Artist detail from the last successful lookup. It is set to null when a lookup fails.
     */
    private SoundCloudPlayItem soundCloudItem;
    /**
     * Passed to SoundCloudApi.checkLogin. It is stored even when null.
     */
    private DeviceItem deviceItem;

    private SoundCloudPlayMoreManager2() {
    }

    public static SoundCloudPlayMoreManager2 getInstance() {
        if (instance == null) {
            synchronized (SoundCloudPlayMoreManager2.class) {
                instance = new SoundCloudPlayMoreManager2();
            }
        }
        return instance;
    }

    // Looks up the artist of the playing track; the artist entry is only enabled when it is found
    private void checkLikedState(final PlayMoreCallback callback) {
        // An artist id of "0" or an empty one counts as no artist. Flag 3 goes off, but the
        // callback still gets true because the login itself succeeded.
        if (playItem == null || "0".equals(playItem.getArtistId()) || TextUtils.isEmpty(playItem.getArtistId())) {
            supportFlags[3] = false;
            callback.onResult(true);
        } else {

            // The local playItem hides the field, so the field is reached through this. Item type
            // 5 is set and getArtist() forms the artist lookup.
            SoundCloudPlayItem playItem = new SoundCloudPlayItem();
            playItem.setItemType(5);
            playItem.setTrackId(this.playItem.getTrackId());
            playItem.setTrackArtist(this.playItem.getArtistName());
            playItem.setArtistId(this.playItem.getArtistId());

            SoundCloudApi.getItemDetail(playItem.getArtist(), new RequestCallback() {
                @Override
                public void onError(Exception e) {
                    // A failed lookup still reports true and turns flag 3 off.
                    soundCloudItem = null;
                    supportFlags[3] = false;
                    callback.onResult(true);
                }

                @Override
                public void onSuccess(String s) {
                    SoundCloudRequestResult result = JsonUtils.fromJson(s, SoundCloudRequestResult.class);
                    // If the reply cannot be parsed into an item, the error path is taken.
                    if (result != null) {
                        // Takes the first item of the parsed reply as the artist.
                        SoundCloudPlayItem item = result.getSoundCloudPlayItem(0, "", result);
                        if (item != null) {
                            soundCloudItem = item;
                            supportFlags[3] = true;
                            callback.onResult(true);
                            return;
                        }
                    }
                    // Sending bad replies through onError makes them end exactly like failed
                    // requests, with soundCloudItem null and flag 3 off.
                    onError(new Exception(s));
                }
            });
        }

    }

    private void showDetail(Activity activity) {
        // Wraps the artist detail in a freshly recreated root fragment and adds it to R.id.vfrag.
        // It animates unless disableAnimation is set.
        FragSoundCloudDetail detail = new FragSoundCloudDetail();
        detail.setPlayItem(soundCloudItem);
        detail.setFromPlayMore(true);

        RootFragment rootFragment = MusicActionManager.getInstance().recreatePlaylistFragment((FragmentActivity) activity);
        rootFragment.setBaseFragment(detail);
        FragmentUtils.addFragment((FragmentActivity) activity, rootFragment, R.id.vfrag, !AppConfig.disableAnimation);
    }

    @Override
    public boolean[] getFunctionFlags() {
        return supportFlags;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public void addFavorite(final PlayMoreCallback callback) {
        // Only the type and track id are set, which is all the like request is given.
        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setItemType(5);
        item.setTrackId(playItem.getTrackId());
        SoundCloudApi.like(item, new RequestCallback() {
            @Override
            public void onSuccess(String s) {
                // A type 4 notification carrying the item as JSON tells observers a track was
                // liked.
                LPMSObserverManager.getInstance().notifyObservers(LPMSNotification.builder()
                        .source("SoundCloud")
                        .type(4)
                        .data(JsonUtils.toJson(item))
                        .build());

                // The callback may be null here; the like is still sent and broadcast.
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    @Override
    public void addToPlaylist(final Activity activity) {
        // Opens the index page with the playing track, inside a root fragment rebuilt by
        // recreateRadioFragment.
        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setItemType(5);
        item.setTrackId(playItem.getTrackId());

        FragSoundCloudIndex fragment = new FragSoundCloudIndex();
        fragment.setPlayItem(item);
        fragment.setFromPlayMore(true);

        RootFragment rootFragment = MusicActionManager.getInstance().recreateRadioFragment((FragmentActivity) activity);
        rootFragment.setBaseFragment(fragment);
        FragmentUtils.addFragment((FragmentActivity) activity, rootFragment, R.id.vfrag, !AppConfig.disableAnimation);
    }

    @Override
    public void loadRelated(final PlayMoreCallback callback) {
    }

    @Override
    public void removeFavorite(final PlayMoreCallback callback) {
        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setItemType(5);
        item.setTrackId(playItem.getTrackId());
        // Mirrors addFavorite with a type 5 notification. Success also reports true, which here
        // means the request worked, not that the track is liked.
        SoundCloudApi.unlike(item, new RequestCallback() {
            @Override
            public void onSuccess(String s) {
                LPMSObserverManager.getInstance().notifyObservers(LPMSNotification.builder()
                        .source("SoundCloud")
                        .type(5)
                        .data(JsonUtils.toJson(item))
                        .build());

                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    @Override
    public void openAlbum(Activity activity) {

    }

    @Override
    public void openArtist(Activity activity) {

        // Does nothing until a lookup has stored soundCloudItem. The page is opened through
        // DialogUtil.runOnUiThread.
        if (soundCloudItem != null)
            DialogUtil.runOnUiThread(() -> showDetail(activity));
    }

    @Override
    public void checkFavorite(final PlayMoreCallback callback) {
        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setItemType(5);
        item.setTrackId(playItem.getTrackId());
        SoundCloudApi.getItemDetail(item, new RequestCallback() {
            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onSuccess(String s) {
                SoundCloudRequestResult requestResult = JsonUtils.fromJson(s, SoundCloudRequestResult.class);
                if (requestResult != null) {
                    SoundCloudPlayItem playItem = requestResult.getSoundCloudPlayItem(0, "", requestResult);
                    if (playItem != null) {
                        if (callback != null) {
                            callback.onResult(playItem.isLiked());
                        }
                        return;
                    }
                }
                onError(new Exception(s));
            }
        });
    }

    @Override
    public void checkFollow(final PlayMoreCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void loadDownload(PlayMoreCallback callback) {

    }

    @Override
    public void loadShare(PlayMoreCallback callback) {

    }


    @Override
    public void checkLogin(final PlayMoreCallback callback) {
        // loginRequested is cleared before any check runs.
        AppConfig.loginRequested = false;
        // With a token already stored, the artist lookup runs at once. Otherwise it runs only
        // after the device login check succeeds, so the callback answers only after flag 3 is
        // current.
        if (!TextUtils.isEmpty(PlaylistConverter.INSTANCE.getAccountBySource("SoundCloud").getToken())) {
            checkLikedState(callback);
        } else {
            SoundCloudApi.checkLogin(deviceItem, false, new AmazonAuthListener() {
                @Override
                public void onLoginRequired(String error) {
                    callback.onFailure();
                }

                @Override
                public void onError(Exception e) {
                    callback.onFailure();
                }

                @Override
                public void onSuccess(String result) {
                    checkLikedState(callback);
                }
            });
        }

    }

    @Override
    public void setDevice(DeviceItem deviceItem) {
        // The device is stored even when it is null, while playItem keeps its previous value in
        // that case.
        this.deviceItem = deviceItem;
        if(deviceItem==null){
            return ;
        }
        this.playItem = createPlayItem(deviceItem);
    }

    @Override
    public void addToPreset(final Activity activity, final View parent, final String searchUrl, final String title) {
        // Unlike the radio managers, this uses the caller's searchUrl, leaves Url null and adds
        // the local time to the queue name.
        PresetModeItem presetMode = new PresetModeItem();
        presetMode.activity = activity;
        presetMode.parent = parent;
        presetMode.search_id = 0;
        presetMode.searchUrl = searchUrl;
        presetMode.title = title;
        presetMode.search_page = 0;
        presetMode.page_count = 0;
        presetMode.strImgUrl = playItem.getAlbumInfo().getAlbumArtURI();
        presetMode.queueName = title + PresetModeItem.getLocalFormatTime();
        presetMode.sourceType = "SoundCloud";
        presetMode.Url = null;
        presetMode.Metadata = null;
        presetMode.isRadio = false;
        // The preset is tagged with the SoundCloud account's user id.
        presetMode.loginUserName = SoundCloudApi.getAccount().getUserId();
        PubPresetFuc pubF = new PubPresetFuc();
        pubF.savePresetFromSearch(presetMode);
    }


}
