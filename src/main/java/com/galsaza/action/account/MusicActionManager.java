/*
 * Routes the shared music UI's requests to per-service handlers: playing a list, opening account
 * or source pages, logging in or out, managing favorites, queuing a track next and reporting
 * statistics. Most handlers are chosen by a case-insensitive match on the account's source string,
 * so a source with no branch is ignored without any message. A single lazily created instance
 * holds five RootFragment containers; the recreate methods replace them, and closeFragment
 * recognises three of them by identity. Device work reads WAApplication.instance.currentDevice and
 * its DLNA helper at call time, so results follow whichever device is selected at that moment.
 * Favorites go to SourceCacheManager directories when AppConfig.useCacheFavorites is set, and
 * otherwise to LocalFavoriteManager, keyed on the list's first track.
 */
package com.galsaza.action.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zentalia.amazonmusic_library.utils.AmazonAccountUtils;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.statisticslibrary.StatisticManager;
import com.core.callback.LoginCallback;
import com.musickit.callback.MusicEvent;
import com.musickit.callback.PrimeDataCallback;
import com.musickit.callback.QualityCallback;
import com.musickit.callback.StateCallback;
import com.j.k.f.LogUtil;
import com.musickit.core.AppNavigator;
import com.musickit.core.PlaySourceInfo;
import com.common.dialog.DialogUtil;
import com.skin.SkinResources;
import com.galsaza.action.LocalFavoriteManager;
import com.galsaza.action.account.amazon.AmazonMusicLoader;
import com.galsaza.action.account.builtinradio.BuiltinRadioActions;
import com.galsaza.action.calmradio.CalmRadioAction;
import com.galsaza.action.account.deezer.DeezerActions;
import com.galsaza.action.deezer.login.DeezerLoginHelper;
import com.galsaza.action.iheartradio.IHeartRadioActions;
import com.galsaza.action.account.pandora.PandoraActions;
import com.galsaza.action.account.qobuz.QobuzActions;
import com.galsaza.action.account.radioparadise.RadioParadiseActions;
import com.galsaza.action.account.rhapsody.RhapsodyActions;
import com.galsaza.action.account.soundcloud.SoundCloudActions;
import com.galsaza.action.soundmachine.SoundMachineManager;
import com.galsaza.action.account.spotify.SpotifyActions;
import com.galsaza.action.account.tidal.TidalManager;
import com.galsaza.action.lpmstunein.TuneInActions;
import com.galsaza.action.account.vtuner.VTunerActions;
import com.galsaza.action.cache.SourceCacheManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.DlnaHelper.BrowseQueueCallback;
import com.galsaza.service.QueueUtils;
import com.galsaza.service.callback.MapResultCallback;
import com.galsaza.utils.LocaleUtils;
import com.galsaza.view.alarm.AlarmMusicPick;
import com.galsaza.view.dlg.MusicListOptionsPopup;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;
import com.galsaza.view.pagesmsccontent.radiotune.FragCustomRadioTuneIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AppConfig;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class MusicActionManager implements AppNavigator {

    /**
     * The singleton keeps RootFragment references for the whole life of the process. The
     * annotation only silences lint's warning about a static field holding context-bearing
     * objects.
     */
    @SuppressLint("StaticFieldLeak")
    private static MusicActionManager instance;

    /**
     * Container made by recreateFavoritesFragment. closeFragment removes it in place instead of
     * finishing the activity.
     */
    private RootFragment favoritesFragment;
    /**
     * Container made by recreateQueueFragment. closeFragment does not check for it, so closing it
     * falls through to the delayed removal or to finishing the activity.
     */
    private RootFragment queueFragment;
    /**
     * Container made by recreateRadioFragment. closeFragment removes it in place.
     */
    private RootFragment radioFragment;
    /**
     * Container made by recreatePlaylistFragment. Like the queue container, closeFragment does not
     * recognise it.
     */
    private RootFragment playlistFragment;
    /**
     * Container made by recreateStationFragment. closeFragment checks for it first and removes it
     * in place.
     */
    private RootFragment stationFragment;

    /**
     * 播放/暂停切换
     */
    private void togglePlayback() {
        // Acts on the locally cached DLNA status and does not ask the device. STOPPED and
        // PAUSED_PLAYBACK send play, and PLAYING sends pause. The expected new status is written
        // back at once, so the local state changes before the device reports. With no selected
        // device or no extended info, nothing happens.
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item == null) {
            return;
        }
        DeviceInfoExt devInfoExt = item.devInfoExt;
        if (devInfoExt == null) {
            return;
        }
        // The delay timer restarts on every toggle, even when a later check returns before any
        // command is sent.
        devInfoExt.mPausePlayDelayedTimer.updateStartTime();

        String playstatus = devInfoExt.getDlnaPlayStatus();
        String trackSource = devInfoExt.getDlnaTrackSource();
        if (playstatus.equals("STOPPED")) {
            DlnaHelper DMR = WAApplication.instance.getCurrentDlnaHelper();
            if (DMR == null) {
                return;
            }
            DMR.play();
            playstatus = "PLAYING";
        } else if (playstatus.equals("PLAYING")) {
            DlnaHelper DMR = WAApplication.instance.getCurrentDlnaHelper();
            if (DMR == null) {
                return;
            }
            DMR.pause();
            playstatus = "PAUSED_PLAYBACK";
        } else if (playstatus.equals("PAUSED_PLAYBACK")) {
            DlnaHelper DMR = WAApplication.instance.getCurrentDlnaHelper();
            if (DMR == null) {
                return;
            }
            DMR.play();
            // For the "Prime" track source, a resume sends play but leaves the local status at
            // PAUSED_PLAYBACK instead of setting it to PLAYING.
            if (!trackSource.equals("Prime")) {
                playstatus = "PLAYING";
            }
        }
        // This runs even when no branch matched. In that case it stores the same status it just
        // read.
        devInfoExt.setDlnaPlayStatusByLocal(playstatus);
    }

    /**
     * 检查是否为同一首歌曲
     */
    final boolean isSameTrack(String sourceType, LPPlayItem newItem, final AlbumInfo oldAlbumInfo) {
        // Only the stored source type and stored title are trimmed; the new item's name and both
        // ids are compared as given. Example: source "Tidal" matches a stored " Tidal ", but a new
        // track name with a trailing space does not match the trimmed stored title.
        // TextUtils.equals treats two nulls as equal, so two null ids pass. A null album info, or
        // a null stored source type or title, throws; the exception is caught and the result is
        // false.
        try {
            return TextUtils.equals(sourceType, oldAlbumInfo.getSourceType().trim())
                    && TextUtils.equals(newItem.getTrackName(), oldAlbumInfo.getTitle().trim())
                    && TextUtils.equals(newItem.getTrackId(), oldAlbumInfo.getRealSongId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The constructor is private, so getInstance is the only way to get the manager.
     */
    private MusicActionManager() {

    }

    /**
     * Lazily creates the single instance. The lock is taken only while the field is still null,
     * and the second check inside the lock stops two racing threads from each constructing one.
     */
    public static MusicActionManager getInstance() {
        if (instance == null) {
            synchronized (MusicActionManager.class) {
                if (instance == null) {
                    instance = new MusicActionManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void closeFragment(Fragment fragment) {
        // The station, favorites and radio containers are matched by reference and removed from
        // their activity directly. Any other fragment hosted in MusicContentPagersActivity is
        // removed 400 ms later. In any other host, the whole activity is finished.
        if (fragment == null) {
            return;
        }
        if (stationFragment != null && stationFragment == fragment) {
            FragmentUtils.removeFragment(fragment.getActivity(), fragment);
            return;
        }

        if (favoritesFragment != null && favoritesFragment == fragment) {
            FragmentUtils.removeFragment(fragment.getActivity(), fragment);
            return;
        }

        if (radioFragment != null && radioFragment == fragment) {
            FragmentUtils.removeFragment(fragment.getActivity(), fragment);
            return;
        }

        // The closing flag is set at once, and the removal itself is posted 400 ms later.
        if (fragment.getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) fragment.getActivity()).setClosing(true);
            DialogUtil.postDelayed(() -> FragmentUtils.removeFragment(fragment.getActivity(), fragment), 400L);
            return;
        }
        fragment.getActivity().finish();
    }

    @Override
    public void removeFavorite(LPPlayMusicList musicList) {
        // With cache favorites, a list with header type 5 uses the "Liked songs" directory. Every
        // other list, including one without a header, uses "Station". addFavorite and isFavorite
        // make the same choice, so all three use the same directory. The success toast below is
        // shown without checking the outcome of the removal.
        if (AppConfig.useCacheFavorites) {
            String title = "Station";
            if (musicList != null && musicList.getHeader() != null && musicList.getHeader().getHeadType() == 5) {
                title = "Liked songs";
            }
            SourceCacheManager.getInstance().removeMusicFromDirectory(musicList, title, "favorite");
            LogUtil.showToast(WAApplication.instance, "Delete Favorite Success");
            return;
        }
        try {
            LocalFavoriteManager objTunein = new LocalFavoriteManager();
            AlbumInfo mAlbumInfo = new AlbumInfo();
            mAlbumInfo.sourceType = "Zentalia Radio";
            // Only the first item is used, and the entry is always tagged as "Zentalia Radio".
            // With an empty list only the source type is set. A non-numeric track id makes
            // Long.parseLong throw, the exception is caught, and nothing is removed.
            if (musicList.getList() != null && !musicList.getList().isEmpty()) {
                LPPlayItem playItem = musicList.getList().get(0);
                if (playItem != null) {
                    mAlbumInfo.playUri = playItem.getTrackUrl();
                    mAlbumInfo.title = playItem.getTrackName();
                    mAlbumInfo.song_id = Long.parseLong(playItem.getTrackId());
                    mAlbumInfo.albumArtURI = playItem.getTrackImage();
                }
            }
            // A null musicList throws inside the try, and the exception is swallowed, so nothing
            // is removed and no toast appears.
            objTunein.removeFavorite(mAlbumInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFavorite(LPPlayMusicList musicList) {
        if (AppConfig.useCacheFavorites) {
            String title = "Station";
            if (musicList != null && musicList.getHeader() != null && musicList.getHeader().getHeadType() == 5) {
                title = "Liked songs";
            }
            // Returns the cache's answer directly. The local path below builds its lookup entry
            // the same way as removeFavorite and addFavorite.
            return SourceCacheManager.getInstance().isMusicInDirectory(musicList, title, "favorite");
        }
        try {
            LocalFavoriteManager objTunein = new LocalFavoriteManager();
            AlbumInfo mAlbumInfo = new AlbumInfo();
            mAlbumInfo.sourceType = "Zentalia Radio";
            if (musicList.getList() != null && !musicList.getList().isEmpty()) {
                LPPlayItem playItem = musicList.getList().get(0);
                if (playItem != null) {
                    mAlbumInfo.playUri = playItem.getTrackUrl();
                    mAlbumInfo.title = playItem.getTrackName();
                    // A non-numeric track id throws here, and the method then returns false.
                    mAlbumInfo.song_id = Long.parseLong(playItem.getTrackId());
                    mAlbumInfo.albumArtURI = playItem.getTrackImage();
                }
            }
            return objTunein.isFavorite(mAlbumInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void openMusicList(Activity activity, LPPlayMusicList musicList, String fragTag) {
        // A null list counts as a play/pause request on the current device, not as an error.
        if (musicList == null) {
            togglePlayback();
            return;
        }

        // With no account, no source can be chosen, so the call does nothing, not even the alarm
        // save.
        LPAccount account = musicList.getAccount();
        if (account == null) {
            return;
        }
        // On the alarm screen the list becomes the alarm's music.
        if (AlarmMusicPick.save(activity, musicList)) {
            return;
        }

        // Recently played skips ZentaliaSpotify and Zentalia Radio, header type 5, and lists
        // without a header. It is recorded before dispatch, so an unmatched source is still
        // recorded.
        if (!"ZentaliaSpotify".equalsIgnoreCase(account.getSource())
                && !"Zentalia Radio".equalsIgnoreCase(account.getSource())
                && musicList.getHeader() != null
                && musicList.getHeader().getHeadType() != 5) {
            SourceCacheManager.getInstance().addMusicToDirectory("Recently played", "favorite", musicList);
        }

        // The fragment tag goes into PlaySourceInfo before any source handler below runs.
        PlaySourceInfo.setFragTag(fragTag);

        // The first matching source string wins. An unmatched source gets no playback and no
        // message.
        if ("Zentalia Radio".equalsIgnoreCase(account.getSource())) {
            BuiltinRadioActions.play(activity, musicList);
        } else if ("RadioParadise".equalsIgnoreCase(account.getSource())) {
            RadioParadiseActions.instance.play(activity, musicList);
        } else if ("Tidal".equalsIgnoreCase(account.getSource())) {
            TidalManager.play(activity, musicList);
        } else if ("ZentaliaSpotify".equalsIgnoreCase(account.getSource())) {
            SpotifyActions.instance.play(activity, musicList);
        } else if ("Prime".equalsIgnoreCase(account.getSource())) {
            // For "Prime", only header type 4 sets the play title from the header. Other types
            // leave whatever title PlaySourceInfo already held.
            if (musicList.getHeader() != null && 4 == musicList.getHeader().getHeadType()) {
                PlaySourceInfo.setTitle(musicList.getHeader().getHeadTitle());
            }
            AmazonMusicLoader.instance.play(activity, musicList);
        } else if ("SoundMachine".equalsIgnoreCase(account.getSource())) {
            // The title is the first track's name. An empty list, or a null first item, sets an
            // empty title.
            PlaySourceInfo.setTitle(musicList.getList() != null && !musicList.getList().isEmpty() && musicList.getList().get(0) != null ? musicList.getList().get(0).getTrackName() : "");
            SoundMachineManager.INSTANCE.playMusicList(activity, musicList);
        } else if ("CalmRadio".equalsIgnoreCase(account.getSource())) {
            PlaySourceInfo.setTitle(musicList.getList() != null && !musicList.getList().isEmpty() && musicList.getList().get(0) != null ? musicList.getList().get(0).getTrackName() : "");
            CalmRadioAction.INSTANCE.playList(activity, musicList);
        } else if ("SoundCloud".equalsIgnoreCase(account.getSource())) {
            SoundCloudActions.instance.play(activity, musicList);
        } else if ("newTuneIn".equalsIgnoreCase(account.getSource())) {
            // For "newTuneIn", the header title is used only when the header type is 6.
            if (musicList.getHeader() != null && 6 == musicList.getHeader().getHeadType()) {
                PlaySourceInfo.setTitle(musicList.getHeader().getHeadTitle());
            }
            TuneInActions.INSTANCE.playTuneInItem(activity, musicList);
        } else if ("vTuner".equalsIgnoreCase(account.getSource())) {
            VTunerActions.instance.play(activity, musicList);

        } else if ("Deezer".equalsIgnoreCase(account.getSource())) {
            DeezerActions.instance.play(activity, musicList);
        } else if ("Deezer2".equalsIgnoreCase(account.getSource())) {
            // "Deezer2" goes to the login helper's list opener, which is separate from the
            // "Deezer" branch above.
            DeezerLoginHelper.INSTANCE.openDeezerList(activity, musicList);
        } else if ("iHeartRadio".equalsIgnoreCase(account.getSource())) {
            IHeartRadioActions.instance.play(activity, musicList);
        } else if ("Qobuz".equalsIgnoreCase(account.getSource())) {
            QobuzActions.instance.play(activity, musicList);
        } else if ("Rhapsody".equalsIgnoreCase(account.getSource())) {
            RhapsodyActions.instance.play(activity, musicList);
        } else if ("Pandora".equalsIgnoreCase(account.getSource())) {
            PandoraActions.INSTANCE.play(activity, musicList);
        }
    }

    @Override
    public void setSourceBusy(String source, boolean busy) {
        // Unlike the other dispatchers, this comparison is case-sensitive, so "prime" in lower
        // case is ignored. No other source has a busy flag here.
        if ("Prime".equals(source)) {
            AmazonMusicLoader.instance.setBusy(busy);
        }
    }

    @Override
    public void sendFavoriteState(String url) {
        // Always delegates to the TuneIn actions, whatever source the URL came from.
        TuneInActions.INSTANCE.sendFavoriteState(url);
    }

    @Override
    public void openAccountPage(Fragment fragment, LPAccount account) {
        // A null account, or a source without a branch, does nothing. The fragment is passed on to
        // the handler without checks.
        if (account == null) {
            return;
        }

        if ("Tidal".equalsIgnoreCase(account.getSource())) {
            TidalManager.openAccount(fragment);
        } else if ("ZentaliaSpotify".equalsIgnoreCase(account.getSource())) {
            SpotifyActions.instance.openAccount(fragment);
        } else if ("Prime".equalsIgnoreCase(account.getSource())) {
            AmazonMusicLoader.instance.openAccount(fragment);
        } else if ("SoundMachine".equalsIgnoreCase(account.getSource())) {
            SoundMachineManager.INSTANCE.openSoundMachine(fragment);
        } else if ("CalmRadio".equalsIgnoreCase(account.getSource())) {
            CalmRadioAction.INSTANCE.showLoginPage(fragment);
        } else if ("newTuneIn".equalsIgnoreCase(account.getSource())) {
            TuneInActions.INSTANCE.openTuneInPage(fragment);
        } else if ("SoundCloud".equalsIgnoreCase(account.getSource())) {
            SoundCloudActions.instance.openAccount(fragment);
        } else if ("Deezer2".equalsIgnoreCase(account.getSource())) {
            DeezerLoginHelper.INSTANCE.showLoginPage(fragment);
        } else if ("Pandora".equalsIgnoreCase(account.getSource())) {
            PandoraActions.INSTANCE.openAccount(fragment);
        }
    }

    @Override
    public void reportAmazonRegistration() {
        Map<String, Object> param = new HashMap<>();
        // The time is sent in whole seconds as a string: 12,345 ms becomes "12" after integer
        // division by 1000.
        param.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        param.put("countryCode", LocaleUtils.getCountryCode());
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        // deviceIdentity is added only when a device is selected; the report is sent with or
        // without it.
        if (deviceItem != null) {
            param.put("deviceIdentity", deviceItem.uuid);
        }
        StatisticManager.getInstance().ReportRecord_now("INFO", "AmazonMusicRegistration", param);
    }

    @Override
    public void fetchQuality(String source, final QualityCallback callback) {
        // Quality is queried only when TidalManager reports support; otherwise the callback gets a
        // "not support" error. When support is reported but no DLNA helper is current, the method
        // returns without calling the callback at all.
        if (TidalManager.isSupported()) {
            DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
            if (dlnaHelper == null) {
                return;
            }
            dlnaHelper.getQuality(source, new MapResultCallback() {
                @Override
                public void onFailure(Throwable error) {
                    if (callback != null) {
                        // The received throwable is wrapped in a new plain Exception that keeps
                        // only its message.
                        callback.onError(new Exception(error.getMessage()));
                    }
                }

                @SuppressWarnings("rawtypes")
                @Override
                public void onSuccess(Map mapResult) {
                    // Accepts a "quality" entry whose text parses to an integer from 0 to 3 and
                    // passes it on; for example, "2" gives onQuality(2). A missing entry, "5", or
                    // text that is not a number all fall through to the failure path below.
                    if (mapResult != null && mapResult.containsKey("quality")) {
                        Object q = mapResult.get("quality");
                        if (q != null) {
                            try {
                                int quality = Integer.parseInt(q.toString());
                                if (quality >= 0 && quality <= 3) {
                                    if (callback != null) {
                                        callback.onQuality(quality);
                                    }
                                    return;
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                    // Bad results go through this callback's own onFailure, so the caller gets
                    // onError with the message "get quality error".
                    onFailure(new Exception("get quality error"));
                }
            });
        } else {
            if (callback != null) {
                callback.onError(new Exception("not support"));
            }
        }
    }

    @Override
    public void showOptionsDialog(Fragment fragment, LPPlayMusicList musicList) {
        MusicListOptionsPopup dialog = new MusicListOptionsPopup(fragment, musicList);
        // Gravity.BOTTOM with zero offsets places the popup at the bottom edge of the window that
        // holds the fragment's view.
        dialog.showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void openSourcePage(Fragment fragment, LPPlayMusicList playlist) {
        // The list, its header and its account must all be present, although only the account's
        // source picks the branch. Each handler receives the whole list.
        if (playlist == null || playlist.getHeader() == null || playlist.getAccount() == null) {
            return;
        }

        if ("Tidal".equalsIgnoreCase(playlist.getAccount().getSource())) {
            TidalManager.openSource(fragment, playlist);
        } else if ("newTuneIn".equalsIgnoreCase(playlist.getAccount().getSource())) {
            // For newTuneIn, SoundMachine and CalmRadio, opening a source page calls the handler's
            // alarm-music selection method.
            TuneInActions.INSTANCE.selectAlarmMusic(fragment, playlist);
        } else if ("Prime".equalsIgnoreCase(playlist.getAccount().getSource())) {
            AmazonMusicLoader.instance.openSource(fragment, playlist);
        } else if ("SoundMachine".equalsIgnoreCase(playlist.getAccount().getSource())) {
            SoundMachineManager.INSTANCE.selectForAlarm(fragment, playlist);
        } else if ("CalmRadio".equalsIgnoreCase(playlist.getAccount().getSource())) {
            CalmRadioAction.INSTANCE.selectAlarmMusic(fragment, playlist);
        } else if ("SoundCloud".equalsIgnoreCase(playlist.getAccount().getSource())) {
            SoundCloudActions.instance.openSource(fragment, playlist);
        } else if ("RadioParadise".equalsIgnoreCase(playlist.getAccount().getSource())) {
            RadioParadiseActions.instance.openSource(fragment, playlist);
        } else if ("Pandora".equalsIgnoreCase(playlist.getAccount().getSource())) {
            PandoraActions.INSTANCE.openSource(fragment, playlist);
        }
    }

    @Override
    public void playNext(Activity activity, LPPlayMusicList musicList) {
        // Queues the list's first track to play next on the current device. First it checks that
        // the track is not already playing. Then it shows a loading dialog with 10000 ms, browses
        // the current queue, and inserts the track through playFromQueueContext at position 1.
        // Every failure branch dismisses the dialog and shows the "added failed" toast. A list
        // missing its account, header or tracks returns silently.
        if (musicList != null
                && musicList.getAccount() != null
                && musicList.getHeader() != null
                && musicList.getList() != null
                && !musicList.getList().isEmpty()) {
            final LPAccount account = musicList.getAccount();
            final LPPlayHeader header = musicList.getHeader();
            final LPPlayItem item = musicList.getList().get(0);
            try {
                // A missing device or album info throws here. The exception is swallowed and the
                // insert goes ahead, so only the already-playing check is skipped.
                AlbumInfo mAlbumInfo = WAApplication.instance.currentDevice.devInfoExt.getAlbumInfo();
                if (isSameTrack(account.getSource(), item, mAlbumInfo)) {
                    WAApplication.instance.showToast(
                            activity,
                            true,
                            SkinResources.getString("content_The_music_is_playing"));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DialogUtil.showLoading(activity, 10000L);

            // Holds the queue's non-null tracks. It is filled in the browse callback, which may
            // run after this method has returned.
            final List<AlbumInfo> tracks = new ArrayList<>();
            QueueUtils.browseCurrentQueue(new BrowseQueueCallback() {
                @Override
                public void onFailure(Throwable error) {
                    error.printStackTrace();
                    DialogUtil.dismissLoading(activity);
                    WAApplication.instance.showToast(
                            activity,
                            true,
                            SkinResources.getString("content_Added_failed"));
                }

                @Override
                public void onSuccess(final SourceCurrentQueueItem currentQueueItem) {
                    if (currentQueueItem != null
                            && currentQueueItem.tracksList != null
                            && !currentQueueItem.tracksList.isEmpty()) {
                        for (AlbumInfo albumInfo : currentQueueItem.tracksList) {
                            if (albumInfo != null) {
                                // Only when both creator and artist are empty are both set to
                                // "<unknown>". The objects belong to the browsed queue result and
                                // are changed in place.
                                if (TextUtils.isEmpty(albumInfo.creator) && TextUtils.isEmpty(albumInfo.artist)) {
                                    albumInfo.creator = "<unknown>";
                                    albumInfo.artist = "<unknown>";
                                }
                                tracks.add(albumInfo);
                            }
                        }

                        // If every entry was null, nothing is queued and the failure toast is shown.
                        if (tracks.isEmpty()) {
                            DialogUtil.dismissLoading(activity);
                            WAApplication.instance.showToast(
                                    activity,
                                    true,
                                    SkinResources.getString("content_Added_failed"));
                            return;
                        }

                        // index becomes the 1-based position of the first queue track that matches
                        // the new item; a match at the third entry leaves it at 3. With no match
                        // it ends at tracks.size() + 1 and is not passed on.
                        int index = 1;
                        boolean find = false;
                        for (AlbumInfo albumInfo : tracks) {
                            if (isSameTrack(account.getSource(), item, albumInfo)) {
                                find = true;
                                break;
                            }
                            index++;
                        }

                        if (!find) {
                            // Not in the queue: a descriptor is copied from the current queue's
                            // name, source, search URL and quality, and marked as not radio.
                            // Sources without a metadata builder below leave QueueMetaData as it
                            // was initialised.
                            SourceItemBase mSourceItemBase = new SourceItemBase();
                            mSourceItemBase.Name = currentQueueItem.Name;
                            mSourceItemBase.Source = currentQueueItem.Source;
                            mSourceItemBase.SearchUrl = currentQueueItem.SearchUrl;
                            mSourceItemBase.isRadio = false;
                            mSourceItemBase.Quality = currentQueueItem.Quality;
                            String QueueMetaData = "";
                            if ("Tidal".equalsIgnoreCase(account.getSource())) {
                                QueueMetaData = TidalManager.buildQueueMetadata(mSourceItemBase, header, item);
                            } else if ("SoundCloud".equalsIgnoreCase(account.getSource())) {
                                QueueMetaData = SoundCloudActions.instance.buildQueueMetadata(mSourceItemBase, header, item);
                            } else if ("Prime".equalsIgnoreCase(account.getSource())) {
                                QueueMetaData = AmazonMusicLoader.instance.buildQueueMetadata(mSourceItemBase, musicList);
                            } else if ("Deezer".equalsIgnoreCase(account.getSource())) {
                                QueueMetaData = DeezerActions.instance.buildQueueMetadata(mSourceItemBase, item);
                            } else if ("Qobuz".equalsIgnoreCase(account.getSource())) {
                                QueueMetaData = QobuzActions.instance.buildQueueMetadata(mSourceItemBase, item);
                            } else if ("Rhapsody".equalsIgnoreCase(account.getSource())) {
                                QueueMetaData = RhapsodyActions.instance.buildQueueMetadata(mSourceItemBase, item);
                            }
                            //指定位置添加
                            QueueUtils.playFromQueueContext(QueueMetaData, 1, new MapResultCallback() {
                                @Override
                                public void onFailure(Throwable error) {
                                    error.printStackTrace();
                                    DialogUtil.dismissLoading(activity);
                                    WAApplication.instance.showToast(
                                            activity,
                                            true,
                                            SkinResources.getString("content_Added_failed"));
                                }

                                @SuppressWarnings("rawtypes")
                                @Override
                                public void onSuccess(Map mapResult) {
                                    DialogUtil.dismissLoading(activity);
                                    // The toast names the list's first track, which is the one
                                    // just queued.
                                    WAApplication.instance.showToast(activity, true, SkinResources.getString("content_Next_To_Play") + " " + item.getTrackName());
                                }
                            });
                        } else {
                            // Already in the queue: the single entry at that position is browsed
                            // first. Only if that browse succeeds are the same descriptor and
                            // metadata built and sent, again at position 1.
                            QueueUtils.browseQueueRange(index, index, new MapResultCallback() {
                                @Override
                                public void onFailure(Throwable error) {
                                    error.printStackTrace();
                                    DialogUtil.dismissLoading(activity);
                                    WAApplication.instance.showToast(
                                            activity,
                                            true,
                                            SkinResources.getString("content_Added_failed"));
                                }

                                @SuppressWarnings("rawtypes")
                                @Override
                                public void onSuccess(Map result) {
                                    SourceItemBase mSourceItemBase = new SourceItemBase();
                                    mSourceItemBase.Name = currentQueueItem.Name;
                                    mSourceItemBase.Source = currentQueueItem.Source;
                                    mSourceItemBase.SearchUrl = currentQueueItem.SearchUrl;
                                    mSourceItemBase.isRadio = false;
                                    mSourceItemBase.Quality = currentQueueItem.Quality;

                                    String QueueMetaData = "";
                                    if ("Tidal".equalsIgnoreCase(account.getSource())) {
                                        QueueMetaData = TidalManager.buildQueueMetadata(mSourceItemBase, header, item);
                                    } else if ("SoundCloud".equalsIgnoreCase(account.getSource())) {
                                        QueueMetaData = SoundCloudActions.instance.buildQueueMetadata(mSourceItemBase, header, item);
                                    } else if ("Prime".equalsIgnoreCase(account.getSource())) {
                                        QueueMetaData = AmazonMusicLoader.instance.buildQueueMetadata(mSourceItemBase, musicList);
                                    } else if ("Deezer".equalsIgnoreCase(account.getSource())) {
                                        QueueMetaData = DeezerActions.instance.buildQueueMetadata(mSourceItemBase, item);
                                    } else if ("Qobuz".equalsIgnoreCase(account.getSource())) {
                                        QueueMetaData = QobuzActions.instance.buildQueueMetadata(mSourceItemBase, item);
                                    } else if ("Rhapsody".equalsIgnoreCase(account.getSource())) {
                                        QueueMetaData = RhapsodyActions.instance.buildQueueMetadata(mSourceItemBase, item);
                                    }

                                    //指定位置添加
                                    QueueUtils.playFromQueueContext(QueueMetaData, 1, new MapResultCallback() {
                                        @Override
                                        public void onFailure(Throwable error) {
                                            error.printStackTrace();
                                            DialogUtil.dismissLoading(activity);
                                            WAApplication.instance.showToast(
                                                    activity,
                                                    true,
                                                    SkinResources.getString("content_Added_failed"));
                                        }

                                        @SuppressWarnings("rawtypes")
                                        @Override
                                        public void onSuccess(Map mapResult) {
                                            DialogUtil.dismissLoading(activity);
                                            WAApplication.instance.showToast(
                                                    activity,
                                                    true,
                                                    SkinResources.getString("content_Next_To_Play") + " " + item.getTrackName());
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // A missing or empty current queue counts as a failure, so this path never
                        // inserts into an empty queue.
                        DialogUtil.dismissLoading(activity);
                        WAApplication.instance.showToast(
                                activity,
                                true,
                                SkinResources.getString("content_Added_failed"));
                    }
                }
            });
        }
    }

    @Override
    public void openRadioTuneIn(Fragment fragment) {
        if (fragment != null) {
            // Adds the custom TuneIn radio page to the activity's vfrag container. A null fragment
            // does nothing.
            FragmentNavigator.addFragment(fragment.getActivity(), R.id.vfrag, new FragCustomRadioTuneIn(), true);
        }
    }

    @Override
    public Context getContext() {
        // Returns the application context, never an activity, so holders of the result do not keep
        // a screen alive.
        return WAApplication.instance.getApplicationContext();
    }

    @Override
    public boolean isPlayingSongList() {
        DeviceItem item = WAApplication.instance.currentDevice;
        // True when the current device's DLNA play medium contains either the network or the local
        // song-list token. False when no device is selected.
        return item != null &&
                (item.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-NETWORK")
                        || item.devInfoExt.getDlnaPlayMedium().contains("SONGLIST-LOCAL"));
    }

    @Override
    public boolean isSupported() {
        // These three fixed answers report the navigator as unsupported and online, and every
        // source as logged out. The no-argument isSourceLoggedIn below returns the same false.
        return false;
    }

    @Override
    public boolean isOffline() {
        return false;
    }

    @Override
    public boolean isSourceLoggedIn(String source) {
        return false;
    }

    @Override
    public void onSourceChanged(String source) {

    }

    @Override
    public void logoutSource(Fragment fragment, String uuid, LPAccount account) {
        // Acts only when the given uuid equals the selected device's status uuid, so a logout
        // aimed at another device is dropped. TextUtils.equals also drops a null uuid when the
        // device has one.
        if (account == null) {
            return;
        }

        DeviceItem item = WAApplication.instance.currentDevice;
        if (item == null || item.devStatus == null) {
            return;
        }

        if (!TextUtils.equals(item.devStatus.uuid, uuid)) {
            return;
        }

        // Only seven sources have a logout handler here; any other source returns silently.
        if ("Tidal".equalsIgnoreCase(account.getSource())) {
            TidalManager.onLogout(fragment);
        } else if ("SoundMachine".equalsIgnoreCase(account.getSource())) {
            SoundMachineManager.INSTANCE.confirmLogout(fragment);
        } else if ("CalmRadio".equalsIgnoreCase(account.getSource())) {
            CalmRadioAction.INSTANCE.confirmLogout(fragment);
        } else if ("newTuneIn".equalsIgnoreCase(account.getSource())) {
            TuneInActions.INSTANCE.showLogoutDialog(fragment);
        } else if ("Prime".equalsIgnoreCase(account.getSource())) {
            AmazonMusicLoader.instance.onLogout(fragment);
        } else if ("Deezer2".equalsIgnoreCase(account.getSource())) {
            DeezerLoginHelper.INSTANCE.showLogoutDialog(fragment);
        } else if ("Pandora".equalsIgnoreCase(account.getSource())) {
            PandoraActions.INSTANCE.onLogout(fragment);
        }
    }

    @Override
    public void navigateBackToSource(Fragment fragment, String uuid, LPAccount account) {
        // Same guards as logoutSource: an account is required, and the uuid must belong to the
        // selected device.
        if (account == null) {
            return;
        }

        DeviceItem item = WAApplication.instance.currentDevice;
        if (item == null || item.devStatus == null) {
            return;
        }

        if (!TextUtils.equals(item.devStatus.uuid, uuid)) {
            return;
        }

        // The newTuneIn page stays open, with no menu refresh and no removal.
        if ("newTuneIn".equalsIgnoreCase(account.getSource())) {
            return;
        }

        // The refresh flag and the side-menu refresh run on the UI thread straight away. The
        // fragment is removed 400 ms later, the same delay closeFragment uses.
        DialogUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RUDY_BaseFragment.needRefresh = true;
                MenuSlideManager.getInstance().refresh();
                DialogUtil.postDelayed(() -> FragmentUtils.removeFragment(fragment.getActivity(), fragment), 400L);
            }
        });
    }

    @Override
    public void addFavorite(LPPlayMusicList musicList) {
        // The cached path writes to the directory that isFavorite and removeFavorite read, and
        // shows a success toast without checking the result. The local path shows either the
        // success toast or the cannot-be-added toast, depending on
        // LocalFavoriteManager.addFavorite. It shows no toast when building the entry throws.
        if (AppConfig.useCacheFavorites) {
            String title = "Station";
            if (musicList != null && musicList.getHeader() != null && musicList.getHeader().getHeadType() == 5) {
                title = "Liked songs";
            }
            SourceCacheManager.getInstance().addMusicToDirectory(title, "favorite", musicList);
            LogUtil.showToast(WAApplication.instance, "Favorite Success");
            return;
        }
        try {
            LocalFavoriteManager objTunein = new LocalFavoriteManager();
            AlbumInfo mAlbumInfo = new AlbumInfo();
            mAlbumInfo.sourceType = "Zentalia Radio";
            if (musicList.getList() != null && !musicList.getList().isEmpty()) {
                LPPlayItem playItem = musicList.getList().get(0);
                if (playItem != null) {
                    mAlbumInfo.playUri = playItem.getTrackUrl();
                    mAlbumInfo.title = playItem.getTrackName();
                    mAlbumInfo.song_id = Long.parseLong(playItem.getTrackId());
                    mAlbumInfo.albumArtURI = playItem.getTrackImage();
                }
            }
            if (objTunein.addFavorite(mAlbumInfo)) {
                LogUtil.showToast(
                        WAApplication.instance, SkinResources.getString("playview_collect_success")
                );
            } else {
                LogUtil.showToast(
                        WAApplication.instance, SkinResources.getString("playview_This_song_cannot_be_added_to_Favorites_")
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPresetList(Fragment fragment, LPPlayMusicList musicList) {
        // Delegates entirely to PresetHelper in this package.
        PresetHelper.presetMusicList(fragment, musicList);
    }

    /**
     * Each recreate method removes the previous container from the activity, then stores and
     * returns a new RootFragment. closeFragment compares by reference against the stored instance,
     * so the caller must add the returned object itself.
     */
    public RootFragment recreateQueueFragment(FragmentActivity activity) {
        FragmentUtils.removeFragment(activity, queueFragment);
        queueFragment = new RootFragment();
        return queueFragment;
    }

    public RootFragment recreateStationFragment(FragmentActivity activity) {
        FragmentUtils.removeFragment(activity, stationFragment);
        stationFragment = new RootFragment();
        return stationFragment;
    }

    public RootFragment recreateFavoritesFragment(FragmentActivity activity) {
        FragmentUtils.removeFragment(activity, favoritesFragment);
        favoritesFragment = new RootFragment();
        return favoritesFragment;
    }

    public RootFragment recreatePlaylistFragment(FragmentActivity activity) {
        FragmentUtils.removeFragment(activity, playlistFragment);
        playlistFragment = new RootFragment();
        return playlistFragment;
    }

    public RootFragment recreateRadioFragment(FragmentActivity activity) {
        FragmentUtils.removeFragment(activity, radioFragment);
        radioFragment = new RootFragment();
        return radioFragment;
    }

    @Override
    public void reportAmazonSubscription() {
        Map<String, Object> param = new HashMap<>();
        // Same shape as the registration report, with the account's email and user id added; both
        // are read from AmazonAccountUtils when the report is built.
        param.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        param.put("email", AmazonAccountUtils.getEmail(WAApplication.instance));
        param.put("userId", AmazonAccountUtils.getUserId(WAApplication.instance));
        param.put("countryCode", LocaleUtils.getCountryCode());
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null) {
            param.put("deviceIdentity", deviceItem.uuid);
        }
        StatisticManager.getInstance().ReportRecord_now("INFO", "AmazonMusicSubscription", param);
    }

    @Override
    public void onEvent(MusicEvent eventModel) {

    }

    @Override
    public void updateDlnaItem(String playName, String playHeader) {
        // Sends the new play name and header to the device only when TidalManager reports support.
        // Both callbacks are empty, so the outcome is not reported and the request is not
        // repeated.
        if (TidalManager.isSupported()) {
            DlnaHelper dlnaHelper = WAApplication.instance.getCurrentDlnaHelper();
            if (dlnaHelper == null) {
                return;
            }
            dlnaHelper.updatePlayItem(playName, playHeader, new MapResultCallback() {
                @Override
                public void onFailure(Throwable error) {

                }

                @Override
                public void onSuccess(Map mapResult) {

                }
            });
        }
    }

    @Override
    public void fetchTokenFromDevice(String source, LoginCallback callback) {
        // Only newTuneIn can fetch a token; for any other source the callback is never invoked.
        if ("newTuneIn".equalsIgnoreCase(source)) {
            TuneInActions.INSTANCE.fetchTokenFromDevice(callback);
        }
    }

    @Override
    public void fetchPrimeData(String source, int index, PrimeDataCallback callback) {
        // Only "Prime" passes the page index on to the loader. For other sources the callback is
        // never called.
        if ("Prime".equalsIgnoreCase(source)) {
            AmazonMusicLoader.instance.fetchData(index, callback);
        }
    }

    @Override
    public void login(LPAccount account, String key, LoginCallback callback) {
        // A null account returns without calling the callback. For a matched source, the handler
        // then owns the callback.
        if (account == null) {
            return;
        }

        if ("Tidal".equalsIgnoreCase(account.getSource())) {
            LogUtil.log("LPMSTidalUI", "login success = " + account.getSource());
            TidalManager.onLogin(key, callback);
        } else if ("ZentaliaSpotify".equalsIgnoreCase(account.getSource())) {
            LogUtil.log("LPMSSpotify", "login success = " + account.getSource());
            // ZentaliaSpotify needs no device login, so the callback is answered at once with
            // empty strings. Sources not listed never invoke the callback.
            callback.onSuccess("", "");
        } else if ("Prime".equalsIgnoreCase(account.getSource())) {
            LogUtil.log("LPMSAmazonMusic", "login success = " + account.getSource());
            AmazonMusicLoader.instance.onLogin(callback);
        } else if ("SoundMachine".equalsIgnoreCase(account.getSource())) {
            SoundMachineManager.INSTANCE.loginDevice(account, callback);
        } else if ("CalmRadio".equalsIgnoreCase(account.getSource())) {
            CalmRadioAction.INSTANCE.login(account, callback);
        } else if ("newTuneIn".equalsIgnoreCase(account.getSource())) {
            TuneInActions.INSTANCE.loginDevice(callback);
        } else if ("SoundCloud".equalsIgnoreCase(account.getSource())) {
            SoundCloudActions.instance.onLogin(key, callback);
        } else if ("Qobuz".equalsIgnoreCase(account.getSource())) {
            QobuzActions.instance.onLogin(key, callback);
        } else if ("Deezer2".equalsIgnoreCase(account.getSource())) {
            DeezerLoginHelper.INSTANCE.login(account, callback);
        } else if ("Pandora".equalsIgnoreCase(account.getSource())) {
            PandoraActions.INSTANCE.onLogin(account, callback);
        }
    }

    @Override
    public void queryState(String sourceTag, StateCallback stateCallback) {

    }

    @Override
    public void clearState(String sourceTag, StateCallback stateCallback) {

    }

    // The names the services' own pages call (TuneIn, SoundCloud, the settings pages).

    @Override
    public void openAccountPage(Fragment fragment) {
        // Ignores which source is asking and always opens the TuneIn page.
        TuneInActions.INSTANCE.openTuneInPage(fragment);
    }

    @Override
    public boolean isSourceLoggedIn() {
        // Delegates to the source-specific check, which always returns false.
        return isSourceLoggedIn("newTuneIn");
    }

    @Override
    public void login(String deviceId, String authCode, LoginCallback callback) {
        // deviceId is not used. authCode goes to the SoundCloud login as its key.
        SoundCloudActions.instance.onLogin(authCode, callback);
    }

    @Override
    public void logout(Fragment fragment, LPAccount account) {
        // Passes the selected device's status uuid, so logoutSource's uuid check passes whenever a
        // device is selected. With no device, null is passed and logoutSource stops at its own
        // device check.
        DeviceItem item = WAApplication.instance.currentDevice;
        logoutSource(fragment, item == null || item.devStatus == null ? null : item.devStatus.uuid, account);
    }
}
