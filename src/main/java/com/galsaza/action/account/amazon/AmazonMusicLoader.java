package com.galsaza.action.account.amazon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.amazonmusic.auth.AmazonAuth;
import com.app.amazonmusic.callback.FavoriteCallback;
import com.app.amazonmusic.callback.MusicListListener;
import com.app.amazonmusic.callback.PlayListCallback;
import com.app.amazonmusic.callback.RetryCallback;
import com.common.dialog.DialogUtil;
import com.core.callback.LoginCallback;
import com.galsaza.action.lpms.amazon.api.AmazonMusicApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.callback.MapResultCallback;
import com.musickit.callback.PrimeDataCallback;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.zentalia.amazonmusic.AmazonMusicManager;
import com.zentalia.baseui.RootFragment;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonMusicFavoriteResult;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;
import com.zentalia.lpmsamazonmusicui.page.FragAMLogin;

import org.teleal.cling.c.a.a.PlayQueueXml;
import org.teleal.cling.c.a.a.z.PlayItemQueueXml;
import org.teleal.cling.c.a.a.z.XmlText;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import config.AppConfig;

/**
 * The host's part of Amazon Music (also imported from the packages amazon.api, amazon.auth and
 * amazonmusic.api: those callers point here): the device's login check and login with the
 * account's tokens, logout, playing Amazon lists on the device (queue XML), the account page and
 * the user's library lists.
 */
public class AmazonMusicLoader {
    private static final String SOURCE = AmazonMusicApi.SOURCE;

    public static final AmazonMusicLoader instance = new AmazonMusicLoader();

    private boolean busy;

    private static DlnaHelper dlna() {
        return WAApplication.instance == null ? null : WAApplication.instance.getCurrentDlnaHelper();
    }

    /** Whether the device is logged in to Amazon Music (the side menu's check, AmazonMusicApi). */
    public static void fetchUserInfo(DeviceItem device, AmazonAuthListener listener) {
        AmazonMusicApi.checkLogin(device, listener);
    }

    /**
     * Signs the app's Amazon account in again with its refresh token (the search's login when it
     * has no token): onSuccess with the new token; onLoginRequired when there is no account.
     */
    public static void login(Context context, final AmazonAuthListener listener) {
        if (AmazonAuth.getTokenInfo() == null || TextUtils.isEmpty(AmazonAuth.getTokenInfo().getRefresh_token())) {
            listener.onLoginRequired("");
            return;
        }
        AmazonAuth.refreshToken(new RetryCallback() {
            @Override
            public void onSuccess(String response) {
                listener.onSuccess(AmazonMusicManager.getInstance().getAccount().getToken());
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Plays the list on the device: the tracks fastPlay refreshed (from the first), else the
     * list's tracks from its index.
     */
    public void play(Activity activity, LPPlayMusicList musicList) {
        DlnaHelper helper = dlna();
        if (helper == null || musicList == null) {
            return;
        }
        List<LPPlayItem> tracks = new ArrayList<>();
        int index = 1;
        LPPlayHeader header = musicList.getHeader();
        if (header instanceof AmazonPlayHeader && ((AmazonPlayHeader) header).getFastPlayItems() != null
                && !((AmazonPlayHeader) header).getFastPlayItems().isEmpty()) {
            tracks.addAll(((AmazonPlayHeader) header).getFastPlayItems());
        } else if (musicList.getList() != null) {
            List<LPPlayItem> list = musicList.getList();
            for (int i = 0; i < list.size(); i++) {
                LPPlayItem item = list.get(i);
                if (item instanceof AmazonPlayItem && ((AmazonPlayItem) item).isPlayNode()) {
                    tracks.add(item);
                    if (i == musicList.getIndex()) {
                        index = tracks.size();
                    }
                }
            }
        }
        if (tracks.isEmpty()) {
            return;
        }
        String name = queueName(header);
        helper.createQueueAndPlay(queueXml(name, header, musicList.getAccount(), tracks), "", name, index);
    }

    /** The queue XML of the list's tracks to put into the queue that sourceItem describes. */
    public String buildQueueMetadata(SourceItemBase sourceItem, LPPlayMusicList musicList) {
        AmazonPlayHeader header = new AmazonPlayHeader();
        header.setSearchUrl(sourceItem.SearchUrl);
        header.setQuality(sourceItem.Quality);
        List<LPPlayItem> items = musicList == null || musicList.getList() == null
                ? Collections.<LPPlayItem>emptyList() : musicList.getList();
        return queueXml(sourceItem.Name, header, AmazonMusicManager.getInstance().getAccount(), items);
    }

    /**
     * Plays a track opened from a page through the navigator: the page it was on is loaded again
     * (from the cache while fresh, or from its answer for a search section), its track and the
     * next one get fresh stream URLs (fastPlay), then the navigator plays the list.
     */
    public void openSource(final Fragment fragment, final LPPlayMusicList playlist) {
        final Activity activity = fragment == null ? null : fragment.getActivity();
        LPPlayHeader header = playlist.getHeader();
        if (header == null || TextUtils.isEmpty(header.getSearchUrl())) {
            return;
        }
        DialogUtil.showLoading(activity, 10000L);
        MusicListListener onPage = new MusicListListener() {
            @Override
            public void onSuccess(LPPlayMusicList page) {
                List<LPPlayItem> items = page == null || page.getList() == null
                        ? Collections.<LPPlayItem>emptyList() : page.getList();
                int index = playlist.getIndex();
                AmazonPlayItem item = index >= 0 && index < items.size() ? (AmazonPlayItem) items.get(index) : null;
                AmazonPlayItem next = index + 1 < items.size() ? (AmazonPlayItem) items.get(index + 1) : null;
                if (item == null || !item.isPlayNode()) {
                    onError(new Exception("no track at " + index));
                    return;
                }
                final String trackId = item.getTrackId();
                AmazonMusicManager.getInstance().fastPlay(playlist, item, next, new PlayListCallback() {
                    @Override
                    public void onResult(LPPlayMusicList list) {
                        DialogUtil.dismissLoading(activity);
                        if (AppConfig.navigator != null) {
                            AppConfig.navigator.openMusicList(activity, list, trackId);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismissLoading(activity);
                e.printStackTrace();
            }

            @Override
            public void onFail(String message) {
                onError(new Exception(message));
            }

            @Override
            public void onLoginRequired(int code) {
                onError(new Exception("login required: " + code));
            }
        };
        // a page of the same answer (a search section) is read again from that answer
        AmazonPlayItem page = header instanceof AmazonPlayHeader ? ((AmazonPlayHeader) header).getFatherPlayItem() : null;
        if (page != null && page.isLocalNode()) {
            AmazonMusicManager.getInstance().parseResult(page.getCurrentSearchUrl(), page.getParseLab(), page.getNowResult(), onPage);
        } else {
            AmazonMusicManager.getInstance().fetchBrowseNode(header.getSearchUrl(), "", onPage);
        }
    }

    /** The account page: the index when the device is logged in to Amazon Music, else the sign-in page. */
    public void openAccount(Fragment fragment) {
        final FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null) {
            return;
        }
        fetchUserInfo(WAApplication.instance.currentDevice, new AmazonAuthListener() {
            @Override
            public void onSuccess(String value) {
                FragAMIndex.start(activity, new RootFragment(), R.id.vfrag);
            }

            @Override
            public void onLoginRequired(String url) {
                FragAMLogin.start(activity, new RootFragment(), R.id.vfrag);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                WAApplication.instance.showToast(activity, true, "Amazon Music: " + e.getMessage());
            }
        });
    }

    /**
     * Logs the device in with the signed-in account's tokens (the device keeps the login):
     * onSuccess("OK", device uuid), or onError.
     */
    public void onLogin(final LoginCallback callback) {
        final DeviceItem device = WAApplication.instance.currentDevice;
        DlnaHelper helper = dlna();
        LPAccount account = AmazonMusicManager.getInstance().getAccount();
        if (helper == null || !AmazonAuth.isAuthorized()) {
            callback.onError(new IllegalStateException(helper == null ? "no device connected" : "not signed in"));
            return;
        }
        helper.loginWithCredentials(SOURCE, account.getUserId(), account.getToken(), account.getRefreshToken(),
                new MapResultCallback() {
                    @Override
                    public void onSuccess(Map map) {
                        callback.onSuccess("OK", device == null ? null : device.uuid);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        callback.onError(error instanceof Exception ? (Exception) error : new Exception(error));
                    }
                });
    }

    /** Logs the device out of Amazon Music and forgets the account and its cached pages. */
    public void onLogout(final Fragment fragment) {
        AmazonAuth.logout();
        AmazonMusicManager.getInstance().clearCache();
        DlnaHelper helper = dlna();
        if (helper != null) {
            helper.logoutSourceAccount(SOURCE, null);
        }
        if (fragment != null && AppConfig.navigator != null) {
            DialogUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppConfig.navigator.closeFragment(fragment);
                }
            });
        }
    }

    /** The user's library list of one type (1 playlists, 2 albums, 3 artists, 5 tracks). */
    public void fetchData(final int index, final PrimeDataCallback callback) {
        AmazonMusicManager.getInstance().fetchFavoriteResults(new FavoriteCallback() {
            @Override
            public void onComplete(AmazonMusicFavoriteResult result) {
                callback.onResult(result.getResultByType(index));
            }
        }, index);
    }

    private static String queueName(LPPlayHeader header) {
        String title = header == null ? null : header.getHeadTitle();
        return "Prime_" + (TextUtils.isEmpty(title) ? "Tracks" : title);
    }

    /**
     * The device's queue XML: list info (source, search url, quality, user) and the tracks, each
     * in the Prime track form of z.PlayItemQueueXml (stream URL, expiry, refresh URL, headers, id, metadata with
     * the track's rating link).
     */
    static String queueXml(String name, LPPlayHeader header, LPAccount account, List<LPPlayItem> items) {
        StringBuilder tracks = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            LPPlayMusicList one = new LPPlayMusicList();
            one.setAccount(account);
            one.setList(Collections.singletonList(items.get(i)));
            StringBuilder track = new StringBuilder();
            PlayItemQueueXml.appendTrack(one, track);
            // Amazon's track metadata carries its rating link (the play screen's thumbs)
            String rating = items.get(i) instanceof AmazonPlayItem ? ((AmazonPlayItem) items.get(i)).getRatingURI() : "";
            int end = track.lastIndexOf(PlayQueueXml.Text.escape("</item>"));
            if (!TextUtils.isEmpty(rating) && end >= 0) {
                track.insert(end, PlayQueueXml.Text.escape("<upnp:ratingURI>" + PlayQueueXml.Text.escape(rating) + "</upnp:ratingURI>"));
            }
            tracks.append("<Track").append(i + 1).append('>').append(track).append("</Track").append(i + 1).append('>');
        }
        String searchUrl = header == null ? "" : header.getSearchUrl();
        String quality = header == null ? "" : header.getQuality();
        String user = account == null ? "" : account.getUserName();
        return "<?xml version=\"1.0\" ?>"
                + "<PlayList>"
                + "<ListName>" + PlayQueueXml.Text.escape(XmlText.orEmpty(name)) + "</ListName>"
                + "<ListInfo>"
                + "<SourceName>" + SOURCE + "</SourceName>"
                + "<SearchUrl>" + PlayQueueXml.Text.escape(XmlText.orEmpty(searchUrl)) + "</SearchUrl>"
                + "<Login_username>" + PlayQueueXml.Text.escape(XmlText.orEmpty(user)) + "</Login_username>"
                + "<TrackNumber>" + items.size() + "</TrackNumber>"
                + "<Quality>" + PlayQueueXml.Text.escape(XmlText.orEmpty(quality)) + "</Quality>"
                + "</ListInfo>"
                + "<Tracks>" + tracks + "</Tracks>"
                + "</PlayList>";
    }
}
