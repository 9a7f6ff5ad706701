package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.musicsdk.base.callback.AmazonAuthListener;
import config.AppConfig;
import com.galsaza.action.soundmachine.SoundMachineManager;
import com.galsaza.action.login.PlaylistConverter;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayViewMoreItem;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

/**
 * Play-more actions for Zentalia Radio streams. Presets are saved from the stream URI.
 */
public class ZentaliaRadioPlayMoreManager extends PlayMoreBase {
    /**
     * Created lazily by getInstance and shared, so deviceItem stays set between calls.
     */
    private static ZentaliaRadioPlayMoreManager instance = null;
    private PlayViewMoreItem playItem = null;
    private DeviceItem deviceItem = null;

    public static ZentaliaRadioPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (ZentaliaRadioPlayMoreManager.class) {
                instance = new ZentaliaRadioPlayMoreManager();
            }
        }
        return instance;
    }

    @Override
    public boolean[] getFunctionFlags() {
        // Only position 8 is on, and a new array is made on each call.
        return new boolean[]{false, false, false, false, false, false, false, false, true};
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public void addFavorite(PlayMoreCallback callback) {
    }

    @Override
    public void loadShare(PlayMoreCallback callback) {

    }

    @Override
    public void loadDownload(PlayMoreCallback callback) {

    }

    @Override
    public void checkFollow(final PlayMoreCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void addToPlaylist(final Activity activity) {
    }

    @Override
    public void loadRelated(final PlayMoreCallback callback) {
    }

    @Override
    public void removeFavorite(PlayMoreCallback callback) {
    }

    @Override
    public void openAlbum(Activity activity) {
    }

    @Override
    public void openArtist(Activity activity) {
    }

    @Override
    public void checkFavorite(PlayMoreCallback callback) {
        // Favorites are not offered here, so this always answers false.
        callback.onResult(false);
    }

    @Override
    public void checkLogin(final PlayMoreCallback callback) {
        AppConfig.loginRequested = false;
        if (!TextUtils.isEmpty(PlaylistConverter.instance.getAccountBySource("SoundMachine").getToken())) {
            callback.onResult(true);
        } else {
            SoundMachineManager.INSTANCE.fetchUserInfo(deviceItem, false, new AmazonAuthListener() {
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
                    callback.onResult(true);
                }
            });
        }
    }

    @Override
    public void setDevice(DeviceItem deviceItem) {
        if(deviceItem==null)
            return ;
        this.playItem = createPlayItem(deviceItem);
        this.deviceItem = deviceItem;
    }

    @Override
    public void addToPreset(final Activity activity, final View parent, final String searchUrl, final String title) {
        // deviceItem is only set together with playItem, so this guard also means setDevice has
        // run.
        if (deviceItem != null) {
            PresetModeItem presetMode = new PresetModeItem();
            presetMode.activity = activity;
            presetMode.parent = parent;
            presetMode.search_id = 0;
            // Both searchUrl and Url come from the stream's play URI, and the searchUrl argument
            // is not used. The queue name is the plain title with no timestamp.
            presetMode.searchUrl = playItem.getAlbumInfo().getPlayUri();
            presetMode.title = title;
            presetMode.search_page = 0;
            presetMode.page_count = 0;
            presetMode.strImgUrl = playItem.getAlbumInfo().getAlbumArtURI();
            presetMode.queueName = title;
            // Saved as a radio preset with no login user. The preset and its single entry carry
            // the same source string.
            presetMode.loginUserName = "";
            presetMode.sourceType = "Zentalia Radio";
            presetMode.Url = playItem.getAlbumInfo().getPlayUri();
            presetMode.isRadio = true;
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.sourceType = "Zentalia Radio";
            if (playItem.getAlbumInfo() != null) {
                albumInfo.playUri = playItem.getAlbumInfo().getPlayUri();
                // If reading the song id throws, song_id keeps its default value and the preset is
                // still saved.
                try {
                    albumInfo.song_id = playItem.getSongId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                albumInfo.title = playItem.getTitle();
                albumInfo.albumArtURI = playItem.getAlbumInfo().getAlbumArtURI();
            }
            // The entry describing the stream is appended to the preset's own albumlist before
            // saving.
            presetMode.albumlist.add(albumInfo);
            PubPresetFuc pubF = new PubPresetFuc();
            pubF.savePresetFromSearch(presetMode);
        }

    }
}
