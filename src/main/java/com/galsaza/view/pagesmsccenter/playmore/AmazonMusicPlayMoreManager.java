/*
 * Supplies the Amazon Music ("Prime") behaviour of the play-view "more" menu through one shared
 * instance. bindDevice clears the cached artist and album items and reads the current play item.
 * It then parses a rating URI out of the track's metadata and uses that result to set menu entries
 * 3 and 4. checkLogin either accepts a stored token or fetches user info from the current device.
 * It then runs loadTrackInfo, which asks the Amazon SDK for the track's artist and album;
 * openIndexPage and openDetailPage need those items, so they only work after bindDevice and a
 * successful checkLogin.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.amazonmusic.AmazonMusicManager;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplayamazonmusicsdk.model.TrackArtistAndAlbum;
import com.zentalia.lpmsamazonmusicui.page.FragAMDetail;
import com.zentalia.lpmsamazonmusicui.page.FragAMIndex;
import com.galsaza.action.account.MusicActionManager;
import com.galsaza.action.account.amazon.AmazonMusicLoader;
import com.galsaza.action.login.PlaylistConverter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayViewMoreItem;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

public class AmazonMusicPlayMoreManager extends PlayMoreBase {

    private static AmazonMusicPlayMoreManager instance;
    private final String sourceName = "AmazonMusicPlayMoreManager";
    private PlayViewMoreItem playItem;
    private AmazonPlayItem artistItem;
    private AmazonPlayItem albumItem;
    /**
     * Nine per-entry enable flags; only entries 3 and 4 are rewritten after construction, by
     * bindDevice and applyTrackInfo.
     */
    private boolean[] menuFlags;
    /**
     * Written only by updateRatingUrlFlag; when true, bindDevice turns entries 3 and 4 off and
     * loadTrackInfo skips the artist and album lookup.
     */
    private boolean hasRatingUrl;

    public AmazonMusicPlayMoreManager() {
        // Entries 3, 4, 6, 7 and 8 start enabled; bindDevice recomputes 3 and 4 for each bound
        // device.
        menuFlags = new boolean[] {false, false, false, true, true, false, true, true, true};
    }

    /**
     * Lazily creates the shared instance on the first call; later calls return that same object.
     */
    public static AmazonMusicPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (DefaultPlayMoreManager.class) {
                instance = new AmazonMusicPlayMoreManager();
            }
        }
        return instance;
    }

    @Override
    public void openIndexPage(Activity activity) {
        // Stays a no-op until applyTrackInfo has filled artistItem, and bindDevice clears it for
        // every new device; the activity must be a FragmentActivity because it is cast without a
        // check.
        if (artistItem == null) {
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        FragAMIndex.startWithItem(artistItem, fragmentActivity, MusicActionManager.getInstance().recreatePlaylistFragment(fragmentActivity), R.id.vfrag);
    }

    @Override
    public void openDetailPage(Activity activity) {
        // Mirrors openIndexPage for the album: nothing happens until a lookup has supplied
        // albumItem.
        if (albumItem == null) {
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        FragAMDetail.startWithItem(albumItem, fragmentActivity, MusicActionManager.getInstance().recreatePlaylistFragment(fragmentActivity), R.id.vfrag);
    }

    @Override
    public void addToFavorites(PlayMoreCallback listener) {
    }

    @Override
    public void removeFromFavorites(PlayMoreCallback listener) {
    }

    @Override
    public void checkLiked(PlayMoreCallback listener) {
        // Amazon tracks are never reported as liked, so the callback always receives false.
        listener.onResult(false);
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
    public void checkLogin(final PlayMoreCallback listener) {
        // A non-empty token on the stored "Prime" account counts as logged in; otherwise the
        // current device is asked for user info, and both login-required and error report failure
        // to the listener.
        String token = PlaylistConverter.INSTANCE.getAccountBySource("Prime").getToken();
        if (!TextUtils.isEmpty(token)) {
            loadTrackInfo(listener);
        } else {
            AmazonMusicLoader.fetchUserInfo(WAApplication.instance.currentDevice, new AmazonAuthListener() {
                @Override
                public void onSuccess(String s) {
                    loadTrackInfo(listener);
                }

                @Override
                public void onLoginRequired(String s) {
                    listener.onFailed();
                }

                @Override
                public void onError(Exception e) {
                    listener.onFailed();
                }
            });
        }
    }

    /**
     * Performs the network lookup only when a play item is bound and no rating URI was found; in
     * every other case the listener gets true at once and entries 3 and 4 keep the values
     * bindDevice set.
     */
    private void loadTrackInfo(PlayMoreCallback listener) {
        //先加载艺人ID和专辑ID
        if (playItem != null && !hasRatingUrl) {
            AmazonMusicManager.getInstance().fetchArtistAndAlbum(playItem.getTrackId(), trackArtistAndAlbum -> {
                applyTrackInfo(listener, trackArtistAndAlbum);
            });
        } else {
            listener.onResult(true);
        }
    }

    private void applyTrackInfo(PlayMoreCallback listener, TrackArtistAndAlbum trackArtistAndAlbum) {
        // A null lookup result leaves both items null, so the check below turns entry 3 off.
        if (trackArtistAndAlbum != null) {
            artistItem = trackArtistAndAlbum.getArtist();
            albumItem = trackArtistAndAlbum.getAlbum();
        }
        // At most one entry is cleared per call: with no artist only entry 3 goes off, even if the
        // album is also missing, and entry 4 goes off only when the artist exists but the album
        // does not; the listener gets true either way.
        if (artistItem == null) {
            menuFlags[3] = false;
        }
        else if (albumItem == null) {
            menuFlags[4] = false;
        }
        listener.onResult(true);
    }

    @Override
    public void bindDevice(DeviceItem item) {
        // The cached artist and album belong to the previous track, so they are cleared first; a
        // null item still clears them and reapplies the flags from the previous hasRatingUrl
        // value.
        artistItem = null;
        albumItem = null;
        if (item != null) {
            playItem = getPlayItem(item);
            updateRatingUrlFlag(item);
        }
        // Example: a Prime track whose metadata holds a valid rating URI sets hasRatingUrl true,
        // so entries 3 and 4 become false; otherwise both become true, and applyTrackInfo may
        // still clear one of them later.
        menuFlags[3] = !hasRatingUrl;
        menuFlags[4] = !hasRatingUrl;
    }

    private void updateRatingUrlFlag(final DeviceItem item) {
        // Reset first, so every early return or invalid URI leaves the flag false.
        hasRatingUrl = false;
        if (item == null) {
            return;
        }
        DeviceInfoExt devInfoExt = item.devInfoExt;
        String source = null;
        String metaData = null;
        String ratingUrl = null;
        if (devInfoExt != null) {
            source = devInfoExt.getDlnaTrackSource();
            // Only tracks whose DLNA source equals "Prime" (case-insensitive) and whose metadata
            // mentions ratingURI are examined.
            if ("Prime".equalsIgnoreCase(source)) {
                metaData = devInfoExt.getDlnaTrackMetaData();
                if (!TextUtils.isEmpty(metaData) && metaData.contains("ratingURI")) {
                    //Amazon Music获取ratingUrl需要解析Metadata
                    try {
                        String startStr = "<upnp:ratingURI>";
                        String endStr = "</upnp:ratingURI>";
                        // Takes the text between the first opening tag and the last closing tag.
                        // Example: for "<upnp:ratingURI>U</upnp:ratingURI>", start is 0 and the
                        // opening tag is 16 characters long, so the substring runs from 16 to 17
                        // and yields "U". A missing closing tag makes end -1, substring throws,
                        // and ratingUrl stays null.
                        int start = metaData.indexOf(startStr);
                        int end = metaData.lastIndexOf(endStr);
                        ratingUrl = metaData.substring(start + startStr.length(), end);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The extracted text counts only if it is non-empty and either Android's
                    // WEB_URL pattern or URLUtil.isValidUrl accepts it.
                    hasRatingUrl = !TextUtils.isEmpty(ratingUrl) &&
                            (Patterns.WEB_URL.matcher(ratingUrl).matches() || URLUtil.isValidUrl(ratingUrl));
                }
            }
        }
    }

    @Override
    public boolean supportsPreset() {
        return true;
    }

    @Override
    public void addToPreset(Activity activity, View parent, String material, String title) {

        PresetModeItem psItem = new PresetModeItem();
        psItem.activity = activity;
        psItem.parent = parent;
        psItem.search_id = 0;
        psItem.searchUrl = material;
        psItem.title = title;
        psItem.search_page = 0;
        psItem.page_count = 0;
        // Expects a bound play item with album info, since the artwork URL is read from it
        // directly.
        psItem.strImgUrl = playItem.getAlbumInfo().getAlbumArtURI();
        // The queue name is the title followed by a local time string from PresetModeItem.
        psItem.queueName = title + PresetModeItem.getLocalFormatTime();
        psItem.sourceType = "Prime";
        psItem.Url = null;
        psItem.Metadata = null;
        psItem.isRadio = false;

        PubPresetFuc pf = new PubPresetFuc();
        pf.savePresetFromSearch(psItem);
    }

    @Override
    public boolean[] getMenuFlags() {
        // Returns the shared array itself, so a caller holding it sees the entries that
        // applyTrackInfo changes later.
        return menuFlags;
    }
}
