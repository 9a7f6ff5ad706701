package com.musickit.core;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.core.callback.LoginCallback;
import com.musickit.callback.MusicEvent;
import com.musickit.callback.PrimeDataCallback;
import com.musickit.callback.QualityCallback;
import com.musickit.callback.StateCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * The app's navigator, as the music-service pages reach it through {@code AppConfig.navigator}:
 * playing lists on the device, favourites, service login/logout and account events, closing
 * pages. MusicActionManager is the implementation.
 */
public interface AppNavigator {

    /** Closes a service page (back / close / cancel on a login or index page). */
    void closeFragment(Fragment fragment);

    void removeFavorite(LPPlayMusicList musicList);

    boolean isFavorite(LPPlayMusicList musicList);

    void addFavorite(LPPlayMusicList musicList);

    /** Plays the list on the device; a null list toggles play/pause. */
    void openMusicList(Activity activity, LPPlayMusicList musicList, String fragTag);

    /** Queues the list's first track to play next on the device. */
    void playNext(Activity activity, LPPlayMusicList musicList);

    /** Hands the list (header and account) to its service's page. */
    void openSourcePage(Fragment fragment, LPPlayMusicList playlist);

    void showOptionsDialog(Fragment fragment, LPPlayMusicList musicList);

    void showPresetList(Fragment fragment, LPPlayMusicList musicList);

    void openRadioTuneIn(Fragment fragment);

    void setSourceBusy(String source, boolean busy);

    void sendFavoriteState(String url);

    void openAccountPage(Fragment fragment, LPAccount account);

    /** The account page of the calling service, which passes no account. */
    void openAccountPage(Fragment fragment);

    void reportAmazonRegistration();

    void reportAmazonSubscription();

    void fetchQuality(String source, QualityCallback callback);

    Context getContext();

    boolean isPlayingSongList();

    boolean isSupported();

    boolean isOffline();

    boolean isSourceLoggedIn(String source);

    /** Whether the calling service is logged in on the device. */
    boolean isSourceLoggedIn();

    void onSourceChanged(String source);

    /** The device reported the service's account logged out. */
    void logoutSource(Fragment fragment, String uuid, LPAccount account);

    /** The device reported the service's account changed. */
    void navigateBackToSource(Fragment fragment, String uuid, LPAccount account);

    void onEvent(MusicEvent eventModel);

    void updateDlnaItem(String playName, String playHeader);

    void fetchTokenFromDevice(String source, LoginCallback callback);

    void fetchPrimeData(String source, int index, PrimeDataCallback callback);

    /** Logs the account in on the device; key is the service's auth code or token, if any. */
    void login(LPAccount account, String key, LoginCallback callback);

    /** Logs in with a sign-in page's auth code, exchanged for this device. */
    void login(String deviceId, String authCode, LoginCallback callback);

    /** The user signs the account out (a service's settings page). */
    void logout(Fragment fragment, LPAccount account);

    void queryState(String sourceTag, StateCallback stateCallback);

    void clearState(String sourceTag, StateCallback stateCallback);

    // The service popups' names for the same favourites and queue (their helper, lpmsHelper /
    // sLPMSHelper, was this navigator: it took the same LPPlayMusicList favourites).

    /** Whether the popups offer the app's own ("project") favourites. */
    default boolean isFavoriteEnabled() {
        return config.AppConfig.enableLocalMusicDb;
    }

    default boolean isWrapperVisible() {
        return isFavoriteEnabled();
    }

    default boolean isProjectFavorite(LPPlayMusicList musicList) {
        return isFavorite(musicList);
    }

    default void addProjectFavorite(LPPlayMusicList musicList) {
        addFavorite(musicList);
    }

    default void removeProjectFavorite(LPPlayMusicList musicList) {
        removeFavorite(musicList);
    }

    /** Whether the popups offer "next to play": there is a current device to queue it on. */
    default boolean isQueueSupported() {
        com.galsaza.model.DeviceItem device = com.galsaza.app.WAApplication.instance.currentDevice;
        return device != null && device.devInfoExt != null;
    }

    /**
     * "Copy to playlist": the list's track (at its index) goes into the user's own playlist named
     * by the list (a "my playlist" directory of the local music DB, made on first use), one saved
     * track per entry, as the favourites' playlist details play them.
     */
    default void addToPlaylist(Activity activity, LPPlayMusicList musicList) {
        if (musicList == null || musicList.getHeader() == null || musicList.getList() == null || musicList.getList().isEmpty()) {
            return;
        }
        String name = musicList.getHeader().getHeadTitle();
        com.zentalia.lpmsdbkit.LPDBManager db = com.zentalia.lpmsdbkit.LPDBManager.getInstance();
        String existing = db.getDirectoryWithName(name, "my playlist");
        if (existing == null || !existing.startsWith("[{")) {
            // the directory's description is its details, as the favourites' own directories have
            com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean details = new com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean();
            details.setName(name);
            db.createDirectoryWithName(name, "my playlist", com.j.k.f.JsonUtils.toJson(details));
        }
        int index = musicList.getIndex() >= 0 && musicList.getIndex() < musicList.getList().size() ? musicList.getIndex() : 0;
        LPPlayMusicList track = new LPPlayMusicList();
        track.setAccount(musicList.getAccount());
        track.setHeader(musicList.getHeader());
        track.setList(new java.util.ArrayList<>(java.util.Collections.singletonList(musicList.getList().get(index))));
        db.saveMusicToDirectoryWithName(name, "my playlist", track);
        com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteChangeManager.getInstance().notifyChanged();
    }

    /** "Next to play": the list's first track goes into the device's queue after the current one. */
    default void addToQueue(Activity activity, LPPlayMusicList musicList) {
        playNext(activity, musicList);
    }

    /** "Play track radio": the device plays the list (its header a station's) as the track's radio. */
    default void playTrackRadio(Activity activity, LPPlayMusicList musicList, String trackId) {
        openMusicList(activity, musicList, trackId);
    }
}
