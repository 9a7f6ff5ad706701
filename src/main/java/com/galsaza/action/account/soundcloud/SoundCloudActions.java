/*
 * Sends SoundCloud content to the device that WAApplication currently points at, through that
 * device's DlnaHelper. play expands each list entry that is not a track into its tracks, one
 * SoundCloudApi request at a time, and only then hands the list to DeviceQueuePlayer. onLogin
 * passes a sign-in code to the device and reports the device's answer together with the uuid of
 * the device that was current at the call. openAccount asks SoundCloudApi whether the device is
 * logged in and opens the index page or the sign-in page. openSource appends a whole list to the
 * device queue, and every outcome is reported through callbacks or toasts.
 */
package com.galsaza.action.account.soundcloud;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.kit.callback.ResultCallback;
import com.core.callback.LoginCallback;
import com.galsaza.action.account.DeviceQueuePlayer;
import com.galsaza.action.lpms.soundcloud.api.SoundCloudApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.callback.MapResultCallback;
import com.musiccore.soundcloud.callback.RequestCallback;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudIndex;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudLogin;

import org.teleal.cling.c.a.a.PlayQueueXml;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SoundCloud as the navigator reaches it: lists played on the device, a track queued next, a list
 * added to the queue, the device login with the sign-in page's code, and the account page.
 */
public class SoundCloudActions {

    /**
     * Shared instance; the private constructor keeps it the only one.
     */
    public static final SoundCloudActions instance = new SoundCloudActions();

    private SoundCloudActions() {
    }

    /**
     * The helper is read anew on every call, so it follows device changes; onLogin and openSource
     * return early when it is null.
     */
    private static DlnaHelper dlna() {
        return WAApplication.instance.getCurrentDlnaHelper();
    }

    /** Plays the list on the device; an entry that is a list itself (a playlist copied whole) plays as its tracks. */
    public void play(final Activity activity, final LPPlayMusicList musicList) {
        // A null list or a null entry list becomes an empty list, so the loop is skipped and the
        // list goes to DeviceQueuePlayer as given.
        final List<LPPlayItem> items = musicList == null || musicList.getList() == null ? new ArrayList<LPPlayItem>() : musicList.getList();
        for (int i = 0; i < items.size(); i++) {
            // Each call expands only the first SoundCloudPlayItem whose kind is not tracks and
            // then returns. The success callback calls play again, which rescans from the start
            // and expands the next such entry, until none is left.
            if (items.get(i) instanceof SoundCloudPlayItem && !"tracks".equals(SoundCloudPlayItem.kindOf(items.get(i).getItemType()))) {
                // Copied into a final local so the callback knows which position to replace.
                final int at = i;
                SoundCloudApi.getTracks((SoundCloudPlayItem) items.get(i), new RequestCallback() {
                    @Override
                    public void onSuccess(String page) {
                        try {
                            List<SoundCloudPlayItem> tracks = SoundCloudApi.tracksOf(page);
                            // The splice works on a copy, so musicList is replaced only after the
                            // tracks are in place; a failed request or parse leaves musicList
                            // unchanged, and nothing plays.
                            List<LPPlayItem> expanded = new ArrayList<>(items);
                            expanded.remove(at);
                            expanded.addAll(at, tracks);
                            // Keeps the index on the same entry. With items [A, P, B], index 2 (B)
                            // and P expanding to 3 tracks, the list becomes [A, t1, t2, t3, B] and
                            // the index becomes 2 + 3 - 1 = 4, still B. An index equal to at is
                            // left as it is, so it points at P's first track.
                            if (musicList.getIndex() > at) {
                                musicList.setIndex(musicList.getIndex() + tracks.size() - 1);
                            }
                            musicList.setList(expanded);
                            play(activity, musicList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
                return;
            }
        }
        DeviceQueuePlayer.play(musicList);
    }

    /** The queue XML of item, to put into the device's queue that sourceItem describes. */
    public String buildQueueMetadata(SourceItemBase sourceItem, LPPlayHeader header, LPPlayItem item) {
        // Uses the same one-track queue builder as the other sources, tagged with
        // SoundCloudApi.SOURCE.
        return DeviceQueuePlayer.oneTrackQueue(sourceItem, item, SoundCloudApi.SOURCE);
    }

    /**
     * The device logs in to SoundCloud with the sign-in page's code: onSuccess(the device's user
     * info JSON, device uuid), or onError.
     */
    public void onLogin(String code, final LoginCallback callback) {
        DlnaHelper helper = dlna();
        // Without a device, the callback fails at once and no login is sent.
        if (helper == null) {
            callback.onError(new IllegalStateException("no device connected"));
            return;
        }
        // The device is captured before the call, so the reported uuid is that of the device that
        // was asked, even if another device becomes current before the answer.
        final DeviceItem device = WAApplication.instance.currentDevice;
        // The fixed text authorization_code goes where DeezerAction passes a user name, and the
        // sign-in code goes where it passes a password; a null code is sent as an empty string.
        helper.loginWithCredentials(SoundCloudApi.SOURCE, "authorization_code", code == null ? "" : code, "",
                new MapResultCallback() {
                    @Override
                    public void onSuccess(Map map) {
                        // The device's Result, as text, is the user info; a missing map or Result
                        // yields an empty string, which is still reported as success.
                        Object result = map == null ? null : map.get("Result");
                        callback.onSuccess(result == null ? "" : result.toString(), device == null ? null : device.uuid);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A Throwable that is not an Exception is wrapped so that it fits
                        // LoginCallback.onError.
                        callback.onError(error instanceof Exception ? (Exception) error : new Exception(error));
                    }
                });
    }

    /** The index page when the device is logged in to SoundCloud, else the sign-in page. */
    public void openAccount(Fragment fragment) {
        // The activity is taken now because the pages open later, from the callback; a missing or
        // detached fragment does nothing.
        final FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        SoundCloudApi.checkLogin(WAApplication.instance.currentDevice, false, new ResultCallback() {
            @Override
            public void onSuccess(String token) {
                // Each page is put in a fresh RootFragment in the vfrag container of the captured
                // activity.
                FragSoundCloudIndex.show(activity, new RootFragment(), R.id.vfrag);
            }

            @Override
            public void onLoginRequired(String url) {
                FragSoundCloudLogin.Companion.open(activity, new RootFragment(), R.id.vfrag);
            }

            @Override
            public void onError(Exception e) {
                // An error only logs and shows a toast; no page opens.
                e.printStackTrace();
                WAApplication.instance.showToast(activity, true, "SoundCloud: " + e.getMessage());
            }
        });
    }

    /** Adds the list's tracks to the device's queue. */
    public void openSource(final Fragment fragment, LPPlayMusicList playlist) {
        DlnaHelper helper = dlna();
        // Without a device, or with an empty list, nothing is sent and no toast is shown.
        if (helper == null || playlist.getList() == null || playlist.getList().isEmpty()) {
            return;
        }
        // The whole list goes in as one queue XML built by PlayQueueXml.musicList; the outcome is
        // shown only as a toast.
        helper.playQueueContext(PlayQueueXml.musicList(playlist), 0, 0, new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                toast(fragment, "Added to queue");
            }

            @Override
            public void onFailure(Throwable error) {
                toast(fragment, "Failed to add to queue");
            }
        });
    }

    private static void toast(Fragment fragment, String text) {
        // A null or detached fragment gives a null activity, which showToast receives as is.
        WAApplication.instance.showToast(fragment == null ? null : fragment.getActivity(), true, text);
    }
}
