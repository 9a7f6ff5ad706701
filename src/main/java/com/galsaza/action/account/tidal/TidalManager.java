/*
 * Drives TIDAL playback on the connected device by building the device's queue XML in queueXml and
 * sending it through the DlnaHelper of WAApplication's current device. play creates a new queue
 * from a list and starts it, buildQueueMetadata builds the XML for a single track, and openSource
 * first loads the tracks of the header's parent item (artist, album or playlist) and then appends
 * them to the queue. Account handling uses checkLogin and isNewTidalSupported from TidalApi,
 * TidalAuth for login and logout, and the device's own logout. Every device call is asynchronous;
 * results appear as a switch to the play view, toasts or LoginCallback answers.
 */
package com.galsaza.action.account.tidal;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.dialog.DialogUtil;
import com.core.callback.LoginCallback;
import com.galsaza.action.lpmslib.newtidal.bean.NewTidalPlayErrorInfo;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.callback.MapResultCallback;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.lpms.tidal.LPMSTidalManager;
import com.lpms.tidal.TidalAuth;
import com.lpms.tidal.api.TidalUrls;
import com.lpms.tidal.callback.TidalListener;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.zentalia.lpmstidalui.page.FragTidalLogin;

import org.teleal.cling.c.a.a.PlayQueueXml;
import org.teleal.cling.c.a.a.z.PlayItemQueueXml;
import org.teleal.cling.c.a.a.z.XmlText;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The host's part of TIDAL: playing TIDAL lists on the device (queue XML), adding a list to the
 * queue, the device login with a sign-in code, logout, and the account page.
 */
public class TidalManager extends TidalApi {

    /**
     * Null when the application object or the current device's helper is missing; every device
     * path checks this before sending.
     */
    private static DlnaHelper dlna() {
        return WAApplication.instance == null ? null : WAApplication.instance.getCurrentDlnaHelper();
    }

    /** The device plays TIDAL with a quality setting (the new TIDAL). */
    public static boolean isSupported() {
        // The device is read at call time, so the answer changes when another device becomes
        // current.
        return WAApplication.instance != null && isNewTidalSupported(WAApplication.instance.currentDevice, false);
    }

    /** Plays the list on the device, from its index; then the play area shows the device's new state. */
    public static void play(final Activity activity, LPPlayMusicList musicList) {
        DlnaHelper helper = dlna();
        // With no device or an empty list, nothing is sent and nothing is reported.
        if (helper == null || musicList == null || musicList.getList() == null || musicList.getList().isEmpty()) {
            return;
        }
        // The same name is used both inside the XML and as the queue name argument, so both always
        // agree.
        String name = queueName(musicList.getHeader());
        // The list index counts from 0, while queueXml numbers its Track elements from 1. Index 2
        // is therefore sent as 3, the number of Track3, which holds items[2].
        helper.createQueueAndPlayWithCallback(queueXml(name, musicList.getHeader(), musicList.getAccount(), musicList.getList()),
                "", name, musicList.getIndex() + 1, new MapResultCallback() {
                    @Override
                    public void onSuccess(Map map) {
                        // An activity that is not a FragmentActivity is passed as null.
                        FragMenuContentCT.showPlayView(activity instanceof FragmentActivity ? (FragmentActivity) activity : null);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        WAApplication.instance.showToast(activity, true, "TIDAL: " + error.getMessage());
                    }
                });
    }

    /** The queue XML of one track to put into the queue that sourceItem describes. */
    public static String buildQueueMetadata(SourceItemBase sourceItem, LPPlayHeader header, LPPlayItem item) {
        // This header carries only the queue's search url and quality from sourceItem, so the
        // one-track XML repeats the ListInfo of the queue it joins.
        LPPlayHeader listHeader = new LPPlayHeader();
        listHeader.setSearchUrl(sourceItem.SearchUrl);
        listHeader.setQuality(sourceItem.Quality);
        // The user name comes from the account held by LPMSTidalManager, not from a play list.
        return queueXml(sourceItem.Name, listHeader, LPMSTidalManager.getInstance().getTidalAccount(),
                Collections.singletonList(item));
    }

    /** Adds the tracks of the list's item (artist, album or playlist) to the device's queue. */
    public static void openSource(final Fragment fragment, LPPlayMusicList playlist) {
        LPPlayHeader header = playlist.getHeader();
        // Only a TidalHeader has a parent item; for any other header, or without a device, the
        // method returns silently.
        TidalPlayItem father = header instanceof TidalHeader ? ((TidalHeader) header).getFatherPlayItem() : null;
        final DlnaHelper helper = dlna();
        if (father == null || helper == null) {
            return;
        }
        // The name comes from the list being opened, not from the header of the loaded tracks.
        final String name = queueName(header);
        TidalListener listener = new TidalListener() {
            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                // Only the first loaded list is used; each branch below delivers a single list.
                LPPlayMusicList tracks = list.get(0);
                helper.playQueueContext(queueXml(name, tracks.getHeader(), tracks.getAccount(), tracks.getList()), 0, 0,
                        new MapResultCallback() {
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

            @Override
            public void onError(Exception e) {
                toast(fragment, "Failed to add to queue");
            }
        };
        // Item type 3 loads artist tracks and type 2 loads album tracks; any other type is
        // requested as a playlist, using the item's track id for the paged tracks address.
        if (father.getItemType() == 3) {
            LPMSTidalManager.getInstance().loadArtistTracks(father, null, listener);
        } else if (father.getItemType() == 2) {
            LPMSTidalManager.getInstance().loadAlbumTracks(father, null, listener);
        } else {
            final TidalPlayItem playlistItem = father;
            LPMSTidalManager.getInstance().request(TidalUrls.pagedTracksUrl(father.getTrackId(), 0, 50),
                    new com.lpms.tidal.callback.TidalCallback() {
                        @Override
                        public void onResponse(String url, String json) {
                            // The response is parsed into a TidalPlayList; a null result goes to
                            // this callback's own onError, which forwards to the listener and so
                            // shows the failure toast.
                            com.zentalia.lpmstidal.bean.TidalPlayList page = com.j.k.f.JsonUtils.fromJson(json,
                                    com.zentalia.lpmstidal.bean.TidalPlayList.class);
                            if (page == null) {
                                onError(new Exception("error result " + url));
                            } else {
                                // The page is wrapped in a one-element list to match
                                // TidalListener.onSuccess, which reads element 0.
                                listener.onSuccess(Collections.singletonList(page.getLPPlayMusicList(playlistItem, "intact", url)));
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            listener.onError(e);
                        }
                    });
        }
    }

    /** The account page: the index when the device is logged in to TIDAL, else the sign-in page. */
    public static void openAccount(final Fragment fragment) {
        // The activity is taken before checkLogin answers; a missing or detached fragment opens
        // nothing.
        final FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Asks about WAApplication's current device; the index page opens only when the login
        // check succeeds.
        checkLogin(WAApplication.instance.currentDevice, new AmazonAuthListener() {
            @Override
            public void onSuccess(String value) {
                open(activity, new FragTidalIndex());
            }

            @Override
            public void onLoginRequired(String url) {
                // The sign-in page is given the url that checkLogin returned.
                FragTidalLogin login = new FragTidalLogin();
                login.setLoginUrl(url);
                open(activity, login);
            }

            @Override
            public void onError(Exception e) {
                // An error only logs and shows a toast; no page opens.
                e.printStackTrace();
                WAApplication.instance.showToast(activity, true, "TIDAL: " + e.getMessage());
            }
        });
    }

    /**
     * Wraps the page in a new RootFragment and marks it removable before adding it to the vfrag
     * container.
     */
    private static void open(FragmentActivity activity, BaseFragment page) {
        RootFragment root = new RootFragment();
        page.setRemovable(true);
        root.setBaseFragment(page);
        FragmentUtils.addFragment(activity, root, R.id.vfrag, false);
    }

    /** The sign-in page's address (the stand-in page here), for a device not logged in. */
    public static void requestLoginUrl(DeviceItem device, AmazonAuthListener listener) {
        // Answers synchronously, before returning, and only through onLoginRequired with
        // TidalUrls.loginUrl(); onSuccess is never called here.
        listener.onLoginRequired(TidalUrls.loginUrl());
    }

    /** Logs the device in with the sign-in page's code: onSuccess(access token, device uuid). */
    public static void onLogin(String code, final LoginCallback callback) {
        // Captured before the login call, so the reported uuid is the device current when the
        // login started.
        final DeviceItem device = WAApplication.instance.currentDevice;
        // TidalAuth receives the current helper, which may be null.
        TidalAuth.login(code, dlna(), new AmazonAuthListener() {
            @Override
            public void onSuccess(String token) {
                callback.onSuccess(token, device == null ? null : device.uuid);
            }

            @Override
            public void onLoginRequired(String url) {
                // A further demand to log in counts as a failed login for the caller.
                callback.onError(new Exception("TIDAL login required"));
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /** Logs the device out of TIDAL and forgets the account; the page is closed. */
    public static void onLogout(final Fragment fragment) {
        // The local TIDAL session ends first; the device is then told to log out under the source
        // name Tidal, with no callback, so its answer is not awaited.
        TidalAuth.logout();
        DlnaHelper helper = dlna();
        if (helper != null) {
            helper.logoutSourceAccount("Tidal", null);
        }
        if (fragment != null) {
            // Dismissal is posted through DialogUtil.runOnUiThread, so it runs on the UI thread
            // whatever thread onLogout is called on.
            DialogUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentUtils.dismissFragments(fragment);
                }
            });
        }
    }

    /** Shows the device's TIDAL play error. */
    public static void handlePlayError(NewTidalPlayErrorInfo errorInfo) {
        // A null error, or one with an empty message, shows nothing.
        if (errorInfo != null && !TextUtils.isEmpty(errorInfo.msg)) {
            WAApplication.instance.showToast(null, true, "TIDAL: " + errorInfo.msg);
        }
    }

    private static void toast(Fragment fragment, String text) {
        // A null or detached fragment passes a null activity to showToast.
        WAApplication.instance.showToast(fragment == null ? null : fragment.getActivity(), true, text);
    }

    /**
     * Builds the queue name from the header title: a title of Jazz gives Tidal_Jazz, and a null
     * header or empty title gives Tidal_Tracks.
     */
    private static String queueName(LPPlayHeader header) {
        String title = header == null ? null : header.getHeadTitle();
        return "Tidal_" + (TextUtils.isEmpty(title) ? "Tracks" : title);
    }

    /**
     * The device's queue XML: list info (source, search url, quality, user) and the tracks (each
     * its TIDAL url, id and metadata, PlayItemQueueXml.trackMetadata's DIDL-Lite with title and artist, which the queue is
     * read back by).
     */
    static String queueXml(String name, LPPlayHeader header, LPAccount account, List<LPPlayItem> items) {
        // Track elements are named by their position from 1: two items give
        // <Track1>…</Track1><Track2>…</Track2>, and TrackNumber below is then 2.
        StringBuilder tracks = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            LPPlayItem item = items.get(i);
            // The url is passed through orEmpty and escaped, the id is escaped as it is, and the
            // metadata from trackMetadata is inserted without further escaping.
            tracks.append("<Track").append(i + 1).append('>')
                    .append("<URL>").append(PlayQueueXml.Text.escape(XmlText.orEmpty(item.getTrackUrl()))).append("</URL>")
                    .append("<isVideo>0</isVideo>")
                    .append("<Source>Tidal</Source>")
                    .append("<Id>").append(PlayQueueXml.Text.escape(item.getTrackId())).append("</Id>")
                    .append("<Metadata>").append(PlayItemQueueXml.trackMetadata(item)).append("</Metadata>")
                    .append("</Track").append(i + 1).append('>');
        }
        // A null header gives an empty search url and quality, and a null account gives an empty
        // user name, so every ListInfo element is always written.
        String searchUrl = header == null ? "" : header.getSearchUrl();
        String quality = header == null ? "" : header.getQuality();
        String user = account == null ? "" : account.getUserName();
        return "<?xml version=\"1.0\" ?>"
                + "<PlayList>"
                + "<ListName>" + PlayQueueXml.Text.escape(XmlText.orEmpty(name)) + "</ListName>"
                + "<ListInfo>"
                + "<SourceName>Tidal</SourceName>"
                + "<SearchUrl>" + PlayQueueXml.Text.escape(XmlText.orEmpty(searchUrl)) + "</SearchUrl>"
                + "<Login_username>" + PlayQueueXml.Text.escape(XmlText.orEmpty(user)) + "</Login_username>"
                + "<TrackNumber>" + items.size() + "</TrackNumber>"
                + "<Quality>" + PlayQueueXml.Text.escape(XmlText.orEmpty(quality)) + "</Quality>"
                + "</ListInfo>"
                + "<Tracks>" + tracks + "</Tracks>"
                + "</PlayList>";
    }
}
