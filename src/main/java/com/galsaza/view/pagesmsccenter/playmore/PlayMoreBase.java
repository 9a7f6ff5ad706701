package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.PlayViewMoreItem;

/**
 * Base of the per-source managers of the play view's "more" menu. The dispatcher
 * (PlayMoreManager) calls the first set of methods; managers written against the second set
 * (setDevice, getFunctionFlags, addFavorite, checkFavorite, openAlbum, ...) are reached through
 * it, since each method of the first set falls back to its counterpart of the second.
 * <p>
 * Menu flags, nine entries: 0 favourite, 1 add to playlist, 2 download, 3 album, 4 artist,
 * 5 share, 6 and 7 the entries that need the device's account (6: preset), 8 the play queue.
 */
public abstract class PlayMoreBase {

    // ---- what the dispatcher calls ----

    public void bindDevice(DeviceItem item) {
        setDevice(item);
    }

    public boolean[] getMenuFlags() {
        return getFunctionFlags();
    }

    public abstract void checkLogin(PlayMoreCallback listener);

    public void checkLiked(PlayMoreCallback listener) {
        checkFavorite(listener);
    }

    public void addToFavorites(PlayMoreCallback listener) {
        addFavorite(listener);
    }

    public void removeFromFavorites(PlayMoreCallback listener) {
        removeFavorite(listener);
    }

    /** The album of the playing track. */
    public void openDetailPage(Activity activity) {
        openAlbum(activity);
    }

    /** The artist of the playing track. */
    public void openIndexPage(Activity activity) {
        openArtist(activity);
    }

    public void addToPlaylist(Activity activity) {
    }

    public boolean supportsPreset() {
        return true;
    }

    public abstract void addToPreset(Activity activity, View parent, String material, String title);

    public void queryPlaylistStatus(PlayMoreCallback listener) {
    }

    public void checkDownloadable(PlayMoreCallback listener) {
        listener.onResult(false);
    }

    public void checkDownloadStatus(PlayMoreCallback listener) {
    }

    public void checkSharable(PlayMoreCallback listener) {
    }

    public void onActivityResume(Activity activity) {
    }

    // ---- the counterparts some managers implement instead ----

    public void setDevice(DeviceItem deviceItem) {
    }

    /** Only the play queue (entry 8). */
    public boolean[] getFunctionFlags() {
        return new boolean[]{false, false, false, false, false, false, false, false, true};
    }

    public boolean isSearchable() {
        return false;
    }

    public void checkFavorite(PlayMoreCallback callback) {
        callback.onResult(false);
    }

    public void addFavorite(PlayMoreCallback callback) {
    }

    public void removeFavorite(PlayMoreCallback callback) {
    }

    public void checkFollow(PlayMoreCallback callback) {
        callback.onResult(false);
    }

    public void openAlbum(Activity activity) {
    }

    public void openArtist(Activity activity) {
    }

    public void loadRelated(PlayMoreCallback callback) {
    }

    public void loadShare(PlayMoreCallback callback) {
    }

    public void loadDownload(PlayMoreCallback callback) {
    }

    // ---- the playing track ----

    /** The track the device plays. */
    protected PlayViewMoreItem createPlayItem(DeviceItem item) {
        return PlayViewMoreItem.of(item);
    }

    protected PlayViewMoreItem getPlayItem(DeviceItem item) {
        return createPlayItem(item);
    }
}
