/*
 * Supplies the actions behind the now-playing "more" menu for tracks from the Qobuz source.
 * setDevice builds playItem from the current device, and every track action after that reads this
 * one shared field. Every action except addToPreset returns silently while playItem is still null.
 * The favorite add, remove and check calls go through QobuzRequestAction and answer through the
 * PlayMoreCallback. The album, artist and playlist actions build Qobuz model items from playItem
 * and put a new fragment into R.id.vfrag.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.musicsdk.base.callback.AmazonAuthListener;
import com.galsaza.action.lpms.DeviceLoginCheck;
import com.galsaza.action.login.PlaylistConverter;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzRequestAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayViewMoreItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragQobuzSeeArtist;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.FragNewReleaseDetail;
import com.galsaza.view.pagesmsccontent.qobuz.playlist.FragAddPlaylist;

import config.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QobuzPlayMoreManager extends PlayMoreBase {
    private final String tag = "QobuzPlayMoreManager";
    /**
     * One shared object is created lazily by getInstance, so every screen that uses it sees the
     * same playItem.
     */
    private static QobuzPlayMoreManager instance = null;
    /**
     * Set only by setDevice with a non-null device. A later call with a null device keeps the
     * previous item.
     */
    private PlayViewMoreItem playItem;

    private QobuzPlayMoreManager() {
    }

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static QobuzPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (QobuzPlayMoreManager.class) {
                instance = new QobuzPlayMoreManager();
            }
        }
        return instance;
    }

    /**
     * Scans a favorites list for the current track and only counts SearchTracksItem entries. A
     * null or empty list gives false. For example, song id 12345 becomes "12345", which matches an
     * entry whose id is "12345".
     */
    private boolean containsCurrentTrack(List<QobuzBaseItem> tracks) {
        //如果playItem的id的数值tracks里面能找到
        if (tracks != null && tracks.size() > 0) {
            int length = tracks.size();
            for (int i = 0; i < length; i++) {

                QobuzBaseItem trackItem = tracks.get(i);
                if (trackItem instanceof SearchTracksItem) {
                    AlbumInfo searchTracksItem = (SearchTracksItem) trackItem;
                    // A song id of 0 is treated as no track. The scan ends with false at the first
                    // SearchTracksItem it meets.
                    if (playItem.getSongId() == 0) {
                        return false;
                    }
                    // The numeric id is turned into a decimal string for the comparison, so an id
                    // stored as "012345" would not match 12345.
                    if (("" + playItem.getSongId()).equals(searchTracksItem.id)) {
                        //喜欢
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Replaces whatever is in container res with f. When usePopAnimation is set, the four-argument
     * animation form also animates the back transition; otherwise only enter and exit animate.
     * With addToStack false, the back key does not return to the replaced fragment.
     */
    private void showFragment(FragmentActivity activity, int res, Fragment f, boolean addToStack) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) return;
        FragmentTransaction mFragTransaction = fragmentManager.beginTransaction();
        if (AppConfig.usePopAnimation) {
            mFragTransaction.setCustomAnimations(R.anim.frag_anim_left_in, R.anim.frag_anim_left_out, R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
        } else {
            mFragTransaction.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out);
        }
        if (mFragTransaction == null) return;
        mFragTransaction.replace(res, f);
        if (addToStack) {
            mFragTransaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, at the cost of losing it if that state is later restored.
        mFragTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean[] getFunctionFlags() {
        // Returns a fixed nine-entry array, new on each call, with positions 2 and 5 off. The
        // caller gives each position its meaning.
        return new boolean[]{true, true, false, true, true, false, true, true, true};
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public void addFavorite(PlayMoreCallback callback) {
        if(playItem==null)
            return;
        // Sends the song id as text under the "track_ids" key. On success the returned list is
        // ignored and true is reported, meaning the track is now a favorite.
        QobuzRequestAction.addFavorite("track_ids", playItem.getSongId() + "", new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(final List<QobuzBaseItem> data) {
                callback.onResult(true);
            }

            @Override
            public void onFailure(final Throwable error, final int errorCode) {
                callback.onFailure();
            }
        });

    }

    @Override
    public void addToPlaylist(final Activity activity) {
        if(playItem==null)
            return;

        // The song id is used both as the album id and as the only track's id, so the playlist
        // page gets a one-track album made from the playing song.
        QobuzNewReleasesItem albumInfo = new QobuzNewReleasesItem();
        albumInfo.artist_name = playItem.getArtistName();
        albumInfo.title = playItem.getTitle();
        albumInfo.id = "" + playItem.getSongId();

        NewReleaseDetailTracks albumTrack = new NewReleaseDetailTracks();
        albumTrack.id = "" + playItem.getSongId();
        albumTrack.title = playItem.getTitle();

        FragAddPlaylist fragmentAddPlayList = new FragAddPlaylist();
        fragmentAddPlayList.setAlbum(albumInfo);
        // Passes source type 2 to FragAddPlaylist. The cast below requires the activity to be a
        // FragmentActivity.
        fragmentAddPlayList.setSourceType(2);
        fragmentAddPlayList.setTracks(Collections.singletonList(albumTrack));
        // get() is called right away while the local variable still holds the fragment, so the
        // same fragment object is what gets added.
        WeakReference<Fragment> weakReferenceAddToPlaylist = new WeakReference<Fragment>(fragmentAddPlayList);
        FragmentNavigator.addFragment((FragmentActivity) activity, R.id.vfrag, weakReferenceAddToPlaylist.get(), true);
    }

    @Override
    public void loadRelated(final PlayMoreCallback callback) {
    }

    @Override
    public void removeFavorite(PlayMoreCallback callback) {
        if(playItem==null)
            return;

        // Same request shape as addFavorite. Success reports false, meaning the track is no longer
        // a favorite.
        QobuzRequestAction.deleteFavorite("track_ids", playItem.getSongId() + "", new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(final List<QobuzBaseItem> data) {
                callback.onResult(false);
            }

            @Override
            public void onFailure(final Throwable error, final int errorCode) {
                callback.onFailure();
            }
        });
    }

    @Override
    public void openAlbum(Activity activity) {
        if(playItem==null)
            return;
        // 要打开的album
        FragNewReleaseDetail fragment = new FragNewReleaseDetail();
        // Builds an album entry from playItem's album fields. The numeric artist id is turned into
        // text, and item type 2 is passed to the detail page.
        QobuzNewReleasesItem item = new QobuzNewReleasesItem();
        item.title = playItem.getAlbumTitle();
        item.artist_name = playItem.getArtistName();
        item.artist_id = playItem.getArtistId()+"";
        item.id = playItem.getAlbumId();
        // The cover URL is read straight from playItem's AlbumInfo.
        item.image_large = playItem.getAlbumInfo().albumArtURI;
        item.itemType = 2;
        fragment.setReleaseItem(item);
        // As addToPlaylist, this uses R.id.vfrag.
        showFragment((FragmentActivity) activity, R.id.vfrag, fragment, false);
    }

    @Override
    public void openArtist(Activity activity) {
        if(playItem==null )
            return;

        // Only the artist name and id are copied into the item handed to the artist page.
        FragQobuzSeeArtist fragment = new FragQobuzSeeArtist();
        QobuzNewReleasesItem item = new QobuzNewReleasesItem();
        item.artist_name = playItem.getArtistName();
        item.artist_id = playItem.getArtistId()+"";

        fragment.setArtistItem(item);
        // Replaces the container without a back-stack entry, like openAlbum.
        showFragment((FragmentActivity) activity, R.id.vfrag, fragment, false);
    }

    @Override
    public void checkFavorite(PlayMoreCallback callback) {
        if(playItem==null)
            return;

        // Fetches the whole "tracks" favorites list and reports whether the playing track is in
        // it.
        QobuzRequestAction.getFavorites("tracks", new QobuzRequestAction.RequestCallback() {
            @Override
            public void onSuccess(final List<QobuzBaseItem> data) {
                boolean like = containsCurrentTrack(data);
                callback.onResult(like);
            }

            @Override
            public void onFailure(final Throwable error, final int errorCode) {
                callback.onFailure();
            }
        });
    }

    @Override
    public void checkFollow(final PlayMoreCallback callback) {
        // Following is not offered for this source, so this answers false at once.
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
        // A stored non-empty token counts as logged in with no network call.
        if (!TextUtils.isEmpty(PlaylistConverter.instance.getAccountBySource("Qobuz").getToken())) {
            callback.onResult(true);
        } else {
            // With no token, the current device is asked to check the login. A login-required
            // answer or an error both end in onFailure.
            DeviceLoginCheck.check(WAApplication.instance.currentDevice, "Qobuz", false, new AmazonAuthListener() {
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
    }

    @Override
    public void addToPreset(final Activity activity, final View parent, final String searchUrl, final String title) {
        // The preset queue holds just one entry, the playing track's AlbumInfo.
        List<AlbumInfo> queue = new ArrayList<>();
        queue.add(playItem.getAlbumInfo());

        PresetModeItem presetMode = new PresetModeItem();
        presetMode.activity = activity;
        presetMode.parent = parent;
        // The search position and paging fields are zeroed and the direct URL is left empty. The
        // preset is saved as a non-radio entry that keeps the caller's searchUrl.
        presetMode.search_id = 0;
        presetMode.Url = "";
        presetMode.search_page = 0;
        presetMode.page_count = 0;
        presetMode.albumlist = queue;
        presetMode.sourceType = "Qobuz";
        presetMode.Metadata = null;
        presetMode.isRadio = false;
        presetMode.title = title;
        presetMode.strImgUrl = playItem.getAlbumInfo().getAlbumArtURI();
        // The local time is added to the title, so each save of the same title gets a distinct
        // queue name.
        presetMode.queueName = title + PresetModeItem.getLocalFormatTime();
        presetMode.searchUrl = searchUrl;
        // The preset is tagged with the logged-in user name from PlaybackSettingsManager.
        presetMode.loginUserName = PlaybackSettingsManager.getInstance().getUserInfo().username;
        PubPresetFuc pubF = new PubPresetFuc();
        pubF.savePresetFromSearch(presetMode);
    }
}
