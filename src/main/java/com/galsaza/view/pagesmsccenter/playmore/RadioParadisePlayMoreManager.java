/*
 * Handles the now-playing "more" menu for a radio stream source, where nearly every action is an
 * empty stub or a fixed answer. The only real work is saving the stream as a preset. setDevice
 * stores both the device and a play item built from it, and addToPreset does nothing until that
 * has happened. Positions 6 and 7 of the flag array follow the account login state for the current
 * device, and position 8 is always on.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.action.account.radioparadise.AccountChecker;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayViewMoreItem;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

public class RadioParadisePlayMoreManager extends PlayMoreBase {
    /**
     * Created lazily by getInstance and shared, so playItem and deviceItem carry over between
     * screens.
     */
    private static RadioParadisePlayMoreManager instance = null;
    private PlayViewMoreItem playItem = null;
    private DeviceItem deviceItem = null;

    public static RadioParadisePlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (RadioParadisePlayMoreManager.class) {
                instance = new RadioParadisePlayMoreManager();
            }
        }
        return instance;
    }

    @Override
    public boolean[] getFunctionFlags() {
        // The login state is read on every call, so the flags follow logins and logouts without
        // any cached state.
        boolean loginV = AccountChecker.instance.isLoggedIn(WAApplication.instance.currentDevice);
        return new boolean[]{false, false, false, false, false, false, loginV, loginV, true};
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
        // No login check is made; this always answers true.
        callback.onResult(true);
    }

    @Override
    public void setDevice(DeviceItem deviceItem) {
        if(deviceItem==null)
            return;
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
            // Both searchUrl and Url take the stream's play URI, and the searchUrl argument is not
            // used. The queue name is the plain title with no timestamp.
            presetMode.searchUrl = playItem.getAlbumInfo().getPlayUri();
            presetMode.title = title;
            presetMode.search_page = 0;
            presetMode.page_count = 0;
            presetMode.strImgUrl = playItem.getAlbumInfo().getAlbumArtURI();
            presetMode.queueName = title;
            presetMode.loginUserName = "";
            presetMode.sourceType = "RadioParadise";
            presetMode.Url = playItem.getAlbumInfo().getPlayUri();
            // Saved as a radio preset with an empty login user name.
            presetMode.isRadio = true;
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.sourceType = "RadioParadise";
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
            // The single entry describing the stream is appended to the preset's own albumlist.
            presetMode.albumlist.add(albumInfo);
            PubPresetFuc pubF = new PubPresetFuc();
            pubF.savePresetFromSearch(presetMode);
        }
    }
}
