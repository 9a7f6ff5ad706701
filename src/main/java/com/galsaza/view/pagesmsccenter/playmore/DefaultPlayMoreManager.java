/*
 * Supplies the fallback behaviour of the play-view "more" menu. It binds nothing and treats login
 * as always satisfied. It reports nothing as liked or downloadable, saves no presets, and enables
 * only the last of the nine menu entries.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.model.DeviceItem;

public class DefaultPlayMoreManager extends PlayMoreBase {

    private static DefaultPlayMoreManager instance;
    private final String sourceName = "DefaultPlayMoreManager";

    public DefaultPlayMoreManager() {

    }

    /**
     * Lazily creates the shared instance; this class object is also the lock used by
     * AmazonMusicPlayMoreManager.getInstance.
     */
    public static DefaultPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (DefaultPlayMoreManager.class) {
                instance = new DefaultPlayMoreManager();
            }
        }
        return instance;
    }

    @Override
    public void addToFavorites(PlayMoreCallback listener) {
    }

    @Override
    public void removeFromFavorites(PlayMoreCallback listener) {
    }

    @Override
    public void checkLiked(PlayMoreCallback listener) {
        // Nothing is ever liked here, so the listener always receives false.
        listener.onResult(false);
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
    public void checkLogin(PlayMoreCallback listener) {
        // No account is needed, so the login check succeeds at once without any request.
        listener.onResult(true);
    }

    @Override
    public void bindDevice(DeviceItem item) {
    }

    @Override
    public boolean supportsPreset() {
        return false;
    }

    @Override
    public void addToPreset(Activity activity, View parent, String material, String title) {
        //Do nothing.
    }

    @Override
    public boolean[] getMenuFlags() {
        // Returns a fresh array each call with only entry 8 enabled, the one entry the Amazon,
        // CalmRadio, iHeartRadio and SoundCloud managers also leave on.
        return new boolean[] {false, false, false, false, false, false, false, false, true};
    }
}
