/*
 * Exercises the Amazon Music pages and AmazonMusicManager against the services server: web
 * sign-in, paged album browsing, playing an album with refreshed stream links, search sections,
 * favourites, cached pages, token renewal, refused thumbs, the play-screen menu and the settings
 * page. Before each test, openHost logs the account out in the app and on the device. It also
 * swaps AppConfig.navigator for a dynamic proxy that hands navigator calls to AmazonMusicLoader
 * and records favourite changes in a list. Lists are found through topList, and rows are read by
 * binding holders straight from the inner adapter.
 */
package com.zentalia.lpmsamazonmusicui.page;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.amazonmusic.auth.AmazonAuth;
import com.app.amazonmusic.callback.AmazonGenreListener;
import com.app.amazonmusic.callback.MusicListListener;
import com.app.amazonmusic.data.AmazonUrls;
import com.core.callback.LoginCallback;
import com.galsaza.action.account.amazon.AmazonMusicLoader;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.service.callback.MapResultCallback;
import com.galsaza.view.pagesmsccenter.playmore.AmazonMusicPlayMoreManager;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreBase;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreCallback;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreManager;
import com.musickit.core.AppNavigator;
import com.musicsdk.base.callback.AmazonAuthListener;
import com.zentalia.amazonmusic.AmazonMusicManager;
import com.zentalia.amazonmusic_library.utils.AmazonAccountUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonMusicGenreSearchResult;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import config.AppConfig;
import testsupport.StandInsTest;
import testsupport.Wait;
import standin.MusicServicesStandIn;

/** Amazon Music's web sign-in, browsing with paging, search, favourites and playing, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AmazonMusicPagesTest extends StandInsTest {
    private AppCompatActivity activity;
    /**
     * Each addFavorite or removeFavorite call on the navigator appends the method name and the
     * first track's name here; the proxy's isFavorite reads its size.
     */
    private final java.util.List<String> favorites = new java.util.ArrayList<>();

    @Before
    public void openHost() throws Exception {
        activity = Wait.openHost();
        AmazonMusicManager.getInstance().init(activity.getApplicationContext(), null);
        // So that no sign-in or cached answer carries over from an earlier test, the app side is
        // logged out and cleared, then the device's Prime account too.
        AmazonAuth.logout();
        AmazonMusicManager.getInstance().clearCache();
        Object[] out = new Object[1];
        WAApplication.instance.getCurrentDlnaHelper().logoutSourceAccount("Prime", result(out));
        // The logout answer is awaited, success or failure, so later device login checks start
        // from logged out.
        waitFor(() -> out[0] != null);
        // the host app's navigator: its Amazon Music part (MusicActionManager hands these to AmazonMusicLoader)
        AppConfig.navigator = (AppNavigator) Proxy.newProxyInstance(AppNavigator.class.getClassLoader(),
                new Class[]{AppNavigator.class}, (proxy, method, args) -> {
                    // Dispatch is by method name only; argument positions follow the navigator's
                    // signatures, for example login's callback is its third argument.
                    switch (method.getName()) {
                        case "openMusicList":
                            AmazonMusicLoader.instance.play((Activity) args[0], (LPPlayMusicList) args[1]);
                            return null;
                        case "openSourcePage":
                            AmazonMusicLoader.instance.openSource((Fragment) args[0], (LPPlayMusicList) args[1]);
                            return null;
                        case "login":
                            AmazonMusicLoader.instance.onLogin((LoginCallback) args[2]);
                            return null;
                        case "addFavorite":
                        case "removeFavorite":
                            // Records the first track of the passed list, for example "addFavorite
                            // Blue Hours" for an album's Follow.
                            favorites.add(method.getName() + " " + ((LPPlayMusicList) args[0]).getList().get(0).getTrackName());
                            return null;
                        case "logout":
                            AmazonMusicLoader.instance.onLogout(null);
                            return null;
                        case "isFavorite":
                            // Parity of the recorded changes: after one add the size is 1, so
                            // true; after the following remove it is 2, so false.
                            return favorites.size() % 2 == 1;
                        case "isSupported":
                            return false;
                        case "isQueueSupported":
                        case "isWrapperVisible":
                            return true;
                        case "getContext":
                            // Hands the test's activity to callers that need a context.
                            return activity;
                        default:
                            return null;
                    }
                });
    }

    @Test
    public void webSignInLogsTheDeviceInAndOpensTheIndex() throws Exception {
        // Starts from the device's logged-out state left by openHost.
        assertEquals("login required", deviceLogin());

        FragAMLogin.start(activity, new RootFragment(), R.id.vfrag);
        waitFor(() -> activity.findViewById(R.id.web_view) != null);
        WebView web = activity.findViewById(R.id.web_view);
        // The page's client may be set after the view appears, so it is awaited before use.
        waitFor(() -> shadowOf(web).getWebViewClient() != null);
        // the user submits the stand-in sign-in page; it sends the browser back to the app
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, submitSignIn()));

        // Sign-in success shows in three places: the index list, the stored e-mail and the
        // device's own login check.
        RecyclerView list = waitForList();
        waitFor(() -> rows(list) == 6);
        assertEquals("Playlists", rowTitle(list, 0));
        assertEquals("My Music", rowTitle(list, 4));
        assertEquals("Settings", rowTitle(list, 5));
        assertEquals("demo@omnia.test", AmazonAccountUtils.getEmail(activity));
        assertEquals("logged in", deviceLogin());
    }

    @Test
    public void albumsPageByPageThenAnAlbumPlaysOnTheDeviceWithFreshStreams() throws Exception {
        signIn();
        AmazonPlayItem albums = new AmazonPlayItem();
        albums.setTrackName("Albums");
        albums.setHavChild(true);
        // The item points at the base URL plus its detail path, so the page asks for albums/ under
        // the service's base.
        albums.setCurrentUrl(AmazonUrls.getBaseUrl());
        albums.setDetailPath("albums/");
        FragAMIndex.startWithItem(albums, activity, new RootFragment(), R.id.vfrag);
        RecyclerView list = waitForList();
        waitFor(() -> rows(list) == 2);
        assertEquals("Blue Hours", rowTitle(list, 0));
        // The first page holds two albums; asking for more appends the third rather than replacing
        // the list.
        loadMore(list);
        waitFor(() -> rows(list) == 3);
        assertEquals("Signal Flow", rowTitle(list, 2));

        // the album page (type 2): its header's Play refreshes the soon-expiring stream links
        holder(list, 0).itemView.performClick();
        // The wait captures the new list itself, which must differ from the albums list and show
        // both tracks.
        RecyclerView[] tracks = new RecyclerView[1];
        waitFor(() -> (tracks[0] = topList()) != list && tracks[0] != null && rows(tracks[0]) == 2);
        assertEquals("Late Evening", rowTitle(tracks[0], 0));
        // Counts track lookups before Play, so the two more that follow, matching the album's two
        // tracks, can be put down to it.
        int before = trackRequests();
        activity.findViewById(R.id.play_button).performClick();
        String queue = Wait.currentQueue();
        assertTrue(queue, queue.contains("<Id>ama-tr1</Id>"));
        assertTrue(queue, queue.contains("<SourceName>Prime</SourceName>"));
        // The stream link must carry a token query, the fresh one from the track requests counted
        // next.
        assertTrue(queue, queue.contains("http://stream.omnia.test/ama/tr1.flac?token="));
        assertEquals(before + 2, trackRequests());
        // the header's Follow and Detail
        activity.findViewById(R.id.follow_button).performClick();
        // The button text changes at once, and the proxy logs an addFavorite for the album's
        // title.
        assertEquals("Following", ((TextView) activity.findViewById(R.id.follow_button)).getText().toString());
        assertEquals("addFavorite Blue Hours", favorites.get(0));
        activity.findViewById(R.id.detail_button).performClick();
        // Detail shows the album's artist in an alert dialog.
        assertEquals("Nina Moreau", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void anUnlimitedAlbumOpensTheUpsellLink() throws Exception {
        // openAlbum signs in first; this album leads to an upsell link instead of a track list,
        // opened as a VIEW intent.
        openAlbum("Signal Flow", "albums/ama-al3/");
        android.content.Intent[] opened = new android.content.Intent[1];
        // The next started activity is polled, as the link opens only after the album's answer
        // arrives.
        waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(android.content.Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("https://www.amazon.com/music/unlimited", opened[0].getDataString());
    }

    @Test
    public void searchSectionsFavouritesAndTheUpsell() throws Exception {
        signIn();
        Object[] found = new Object[1];
        // searchGenre answers in sections; the album and song sections are each checked on their
        // first entry.
        AmazonMusicManager.getInstance().searchGenre("harbour", new AmazonGenreListener() {
            @Override
            public void onResult(AmazonMusicGenreSearchResult result) {
                found[0] = result;
            }

            @Override
            public void onError(Exception e) {
                found[0] = e;
            }
        });
        waitFor(() -> found[0] != null);
        AmazonMusicGenreSearchResult result = (AmazonMusicGenreSearchResult) found[0];
        assertEquals("Northern Tide", result.album.getList().get(0).getTrackName());
        assertEquals("Harbour Song", result.song.getList().get(0).getTrackName());

        // The favourite is added straight on the server with the current bearer token, then read
        // back through the manager.
        addFavorite("albums", "ama-al2");
        // This local array hides the favorites field within the method.
        Object[] favorites = new Object[1];
        AmazonMusicManager.getInstance().fetchFavoriteResults(r -> favorites[0] = r, 2, 5);
        waitFor(() -> favorites[0] != null);
        com.zentalia.linkplayamazonmusicsdk.model.AmazonMusicFavoriteResult fav =
                (com.zentalia.linkplayamazonmusicsdk.model.AmazonMusicFavoriteResult) favorites[0];
        assertEquals("Northern Tide", fav.albums.getList().get(0).getTrackName());
        // the user's library already held a track before (the catalogue's)
        assertEquals("Harbour Song", fav.tracks.getList().get(0).getTrackName());

        Object[] upsell = new Object[1];
        AmazonMusicManager.getInstance().fetchBrowseNode(AmazonUrls.getBaseUrl() + "albums/ama-al3/", "", listener(upsell));
        waitFor(() -> upsell[0] != null);
        // The upsell album fails instead of listing: onFail's message, prefixed "fail:" by
        // listener, names the upsell banner.
        assertTrue(String.valueOf(upsell[0]), String.valueOf(upsell[0]).startsWith("fail:") && String.valueOf(upsell[0]).contains("upsell_banner"));

        // pages are kept for their max-age: asking again reaches no server
        Object[] page = new Object[1];
        AmazonMusicManager.getInstance().fetchBrowseNode(AmazonUrls.getBaseUrl() + "playlists/", "", listener(page));
        waitFor(() -> page[0] != null);
        // The count is taken after the first fetch has been answered, so an equal count after the
        // second shows it came from the cache.
        int requests = services.requests().size();
        // Cleared so the second wait needs a new answer.
        page[0] = null;
        AmazonMusicManager.getInstance().fetchBrowseNode(AmazonUrls.getBaseUrl() + "playlists/", "", listener(page));
        waitFor(() -> page[0] != null);
        assertEquals("Morning Mix", ((LPPlayMusicList) page[0]).getList().get(0).getTrackName());
        assertEquals(requests, services.requests().size());
    }

    @Test
    public void trackPopupFindsTheArtistAndOpensTheArtistPage() throws Exception {
        openAlbum("Blue Hours", "albums/ama-al1/");
        RecyclerView list = waitForList();
        waitFor(() -> rows(list) == 2);
        // The row's more button opens a popup window, read back as the application's latest popup.
        holder(list, 0).itemView.findViewById(R.id.amazon_item_more).performClick();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        View artistLink = popup.getContentView().findViewById(R.id.artist_link_text);
        // the track's artist and album are looked up; both links stay
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, artistLink.getVisibility());
        artistLink.performClick();
        // The artist page is a new list with one row, the artist's album.
        waitFor(() -> topList() != list && topList() != null && rows(topList()) == 1);
        assertEquals("Blue Hours", rowTitle(topList(), 0));
    }

    /** Signs in on the stand-in page and logs the device in, as the sign-in page does. */
    @Test
    public void anExpiredTokenIsRenewedAndTheRequestSentAgain() throws Exception {
        signIn();
        // The stored access token is overwritten through reflection, so the next call must renew
        // it.
        java.lang.reflect.Field token = com.zentalia.linkplayamazonmusicsdk.model.AMTokenInfo.class.getDeclaredField("access_token");
        token.setAccessible(true);
        token.set(AmazonAuth.getTokenInfo(), "expired");
        Object[] out = new Object[1];
        // The wrapping listener turns success into "answered" and hands every other outcome to
        // listener, which stores it in out.
        MusicListListener answered = listener(out);
        AmazonMusicManager.getInstance().getThumbStatus(AmazonUrls.getBaseUrl() + "tracks/ama-tr1/rating", false,
                new MusicListListener() {
                    @Override
                    public void onSuccess(LPPlayMusicList musicList) {
                        out[0] = "answered";
                    }

                    @Override
                    public void onError(Exception e) {
                        answered.onError(e);
                    }

                    @Override
                    public void onFail(String message) {
                        answered.onFail(message);
                    }

                    @Override
                    public void onLoginRequired(int code) {
                        answered.onLoginRequired(code);
                    }
                });
        waitFor(() -> out[0] != null);
        assertEquals("answered", out[0]);
        // Renewal shows as a refresh_token grant among the recorded requests, and the stored token
        // no longer reads expired.
        assertTrue(services.requests().stream().anyMatch(r -> "refresh_token".equals(r.param("grant_type"))));
        assertTrue(!"expired".equals(AmazonAuth.getTokenInfo().getAccess_token()));
    }

    @Test
    public void aThumbStillRefusedAfterTheTokenRenewalReachesItsListener() throws Exception {
        signIn();
        // a rating link that answers 401 whatever the token
        services.route("amazon", null, "denied/rating", (s, r) -> MusicServicesStandIn.Response.json(401, "{}"));
        String url = AmazonUrls.getBaseUrl() + "denied/rating";
        Object[] sent = new Object[1];
        Object[] read = new Object[1];
        // Both the send and the read go to the same 401 link; even after renewal the refusal
        // repeats, and each call must end at its listener with an exception.
        AmazonMusicManager.getInstance().sendThumbStatus(url, "thumbs_up", "0", listener(sent));
        AmazonMusicManager.getInstance().getThumbStatus(url, false, listener(read));
        waitFor(() -> sent[0] != null && read[0] != null);
        assertTrue(sent[0] instanceof Exception);
        assertTrue(read[0] instanceof Exception);
    }

    @Test
    public void playScreenMoreMenuFindsTheTracksArtistAndAlbum() throws Exception {
        signIn();
        // The current device's album info is changed in place, marking it as playing Prime track
        // ama-tr1, which makes PlayMoreManager pick the Amazon manager.
        com.galsaza.model.DeviceItem playing = WAApplication.instance.currentDevice;
        playing.devInfoExt.getAlbumInfo().sourceType = "Prime";
        playing.devInfoExt.getAlbumInfo().id = "ama-tr1";
        PlayMoreBase manager = PlayMoreManager.getInstance().managerFor(playing);
        assertTrue(manager instanceof AmazonMusicPlayMoreManager);
        Object[] out = new Object[1];
        // checkLogin answers true once signIn has run; a failure is stored as false.
        manager.checkLogin(new PlayMoreCallback() {
            @Override
            public void onResult(boolean result) {
                out[0] = result;
            }

            @Override
            public void onFailed() {
                out[0] = false;
            }
        });
        waitFor(() -> out[0] != null);
        assertEquals(true, out[0]);
        // Menu flags 3 and 4 and the preset support must all be on once logged in.
        assertTrue(manager.getMenuFlags()[3] && manager.getMenuFlags()[4] && manager.supportsPreset());
    }

    @Test
    public void aSearchedSongPlaysFromItsSectionWithItsTitleInTheQueue() throws Exception {
        signIn();
        Object[] found = new Object[1];
        // The first search result is opened as an item page; it shows three sections, Songs last.
        AmazonMusicManager.getInstance().search("harbour", listener(found));
        waitFor(() -> found[0] != null);
        AmazonPlayItem amazonMusic = (AmazonPlayItem) ((LPPlayMusicList) found[0]).getList().get(0);
        FragAMIndex.startWithItem(amazonMusic, activity, new RootFragment(), R.id.vfrag);
        RecyclerView sections = waitForList();
        waitFor(() -> rows(sections) == 3);
        assertEquals("Songs", rowTitle(sections, 2));
        holder(sections, 2).itemView.performClick();
        RecyclerView[] songs = new RecyclerView[1];
        waitFor(() -> (songs[0] = topList()) != sections && songs[0] != null && rows(songs[0]) == 2);
        // AmazonPlayHelper: the song plays from the section it is in (read again from the search's answer)
        holder(songs[0], 0).itemView.performClick();
        String[] queue = new String[1];
        // currentQueue may throw before the device has a queue, so any exception counts as not yet
        // and polling goes on.
        waitFor(() -> {
            try {
                return (queue[0] = Wait.currentQueue()).contains("<Id>ama-tr3</Id>");
            } catch (Exception e) {
                return false;
            }
        });
        // The title sits XML-escaped inside the queue's metadata.
        assertTrue(queue[0], queue[0].contains("&lt;dc:title&gt;Harbour Song&lt;/dc:title&gt;"));
    }

    @Test
    public void trackPopupAddsAndRemovesTheFavourite() throws Exception {
        openAlbum("Blue Hours", "albums/ama-al1/");
        RecyclerView list = waitForList();
        waitFor(() -> rows(list) == 2);
        // Two taps on the second row's favourite entry: with isFavorite answering by the list's
        // parity, the first sees size 0 and adds, the second sees size 1 and removes.
        for (int i = 0; i < 2; i++) {
            holder(list, 1).itemView.findViewById(R.id.amazon_item_more).performClick();
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.favorite_text).performClick();
        }
        assertEquals(java.util.Arrays.asList("addFavorite Quiet Streets", "removeFavorite Quiet Streets"), favorites);
    }

    @Test
    public void settingsPageBlocksExplicitSongsAndSignsOut() throws Exception {
        signIn();
        FragAMIndex.start(activity, new RootFragment(), R.id.vfrag);
        RecyclerView list = waitForList();
        waitFor(() -> rows(list) == 6);
        // Row 5 of the index is Settings.
        holder(list, 5).itemView.performClick();
        waitFor(() -> activity.findViewById(R.id.amazon_settings_account) != null);
        assertEquals("demo@omnia.test", ((TextView) activity.findViewById(R.id.amazon_settings_account)).getText().toString());
        // The first tap turns explicit blocking on (setting 1); the second tap toggles it again
        // before sign-out.
        activity.findViewById(R.id.amazon_settings_explicit).performClick();
        assertEquals(1, com.j.l.l.AmazonPlayHelper.getExplicitSetting());
        activity.findViewById(R.id.amazon_settings_explicit).performClick();
        activity.findViewById(R.id.amazon_settings_logout).performClick();
        // Sign-out is awaited on the app side, then confirmed on the device.
        waitFor(() -> !AmazonAuth.isAuthorized());
        assertEquals("login required", deviceLogin());
    }

    /** Signed in, the album's page opened from its item. */
    private void openAlbum(String title, String path) throws Exception {
        signIn();
        AmazonPlayItem album = new AmazonPlayItem();
        album.setTrackName(title);
        // Item type 2 gives the album page, whose header holds Play, Follow and Detail.
        album.setItemType(2);
        album.setHavChild(true);
        album.setCurrentUrl(AmazonUrls.getBaseUrl());
        album.setDetailPath(path);
        FragAMIndex.startWithItem(album, activity, new RootFragment(), R.id.vfrag);
    }

    private void signIn() throws Exception {
        String callbackUrl = submitSignIn();
        Object[] done = new Object[1];
        // Takes the text after "code=" in the redirect and trades it for tokens with AmazonAuth;
        // only on that success is the device logged in through AmazonMusicLoader, whose status
        // must be OK.
        AmazonAuth.login(callbackUrl.substring(callbackUrl.indexOf("code=") + 5), new com.app.amazonmusic.callback.RetryCallback() {
            @Override
            public void onSuccess(String response) {
                AmazonMusicLoader.instance.onLogin(new LoginCallback() {
                    @Override
                    public void onSuccess(String status, String uuid) {
                        done[0] = status;
                    }

                    @Override
                    public void onError(Exception e) {
                        done[0] = e;
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                done[0] = e;
            }
        });
        // A failure in either step ends the wait with an exception, which then fails the OK check.
        waitFor(() -> done[0] != null);
        assertEquals("OK", done[0]);
    }

    private static String submitSignIn() throws Exception {
        // Fills the sign-in page on the services server with the demo e-mail and password and
        // returns the URL it redirects to at REDIRECT_URL.
        String callback = Wait.signInCallback(services.url() + "/www.amazon.com/ap/signin", "email", "demo@omnia.test", "demo", AmazonUrls.REDIRECT_URL);
        assertNotNull(callback);
        return callback;
    }

    private static void addFavorite(String kind, String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(services.url() + "/music-api.amazon.com/me/favorites/"
                + kind + "/" + id).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + AmazonAuth.getTokenInfo().getAccess_token());
        // Only a 200 counts; any other status fails the calling test.
        assertEquals(200, c.getResponseCode());
    }

    private static int trackRequests() {
        int n = 0;
        for (MusicServicesStandIn.Request r : services.requests()) {
            // Counts only single-segment track paths: tracks/ama-tr1 matches,
            // tracks/ama-tr1/rating does not.
            if (r.path.matches("tracks/[^/]+")) n++;
        }
        return n;
    }

    private String deviceLogin() throws Exception {
        Object[] check = new Object[1];
        // Returns "logged in", "login required" or an exception's text, as the device answers
        // through AmazonMusicLoader.
        AmazonMusicLoader.fetchUserInfo(WAApplication.instance.currentDevice, new AmazonAuthListener() {
            @Override
            public void onSuccess(String value) {
                check[0] = "logged in";
            }

            @Override
            public void onLoginRequired(String url) {
                check[0] = "login required";
            }

            @Override
            public void onError(Exception e) {
                check[0] = e;
            }
        });
        waitFor(() -> check[0] != null);
        // String.valueOf turns an exception into its text, so an error shows in the failing
        // assertion.
        return String.valueOf(check[0]);
    }

    private static MapResultCallback result(Object[] out) {
        // Stores the map on success or the error on failure; either one ends a wait on out.
        return new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                out[0] = map;
            }

            @Override
            public void onFailure(Throwable error) {
                out[0] = error;
            }
        };
    }

    private static MusicListListener listener(Object[] out) {
        // Maps the four outcomes to one slot: the list, the exception, "fail:" plus message, or
        // "login:" plus code.
        return new MusicListListener() {
            @Override
            public void onSuccess(LPPlayMusicList musicList) {
                out[0] = musicList;
            }

            @Override
            public void onError(Exception e) {
                out[0] = e;
            }

            @Override
            public void onFail(String message) {
                out[0] = "fail:" + message;
            }

            @Override
            public void onLoginRequired(int code) {
                out[0] = "login:" + code;
            }
        };
    }

    /** The topmost Amazon list shown. */
    private RecyclerView waitForList() throws Exception {
        RecyclerView[] found = new RecyclerView[1];
        // Waits until some list is shown and returns the one topList picks.
        waitFor(() -> (found[0] = topList()) != null);
        return found[0];
    }

    private RecyclerView topList() {
        RecyclerView found = null;
        // Walks every root's child pages; the last shown recycler view wins, so a page opened on
        // top replaces the one found before; null if none is shown.
        for (Fragment root : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : root.getChildFragmentManager().getFragments()) {
                // Pages without a view yet are skipped.
                View v = page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
                if (v != null && v.isShown()) found = (RecyclerView) v;
            }
        }
        return found;
    }

    /** The list's end was reached: the next page is asked for, as scrolling to the end does. */
    private static void loadMore(RecyclerView list) throws Exception {
        // startLoadMore is not public on the list class, so it is called through reflection.
        java.lang.reflect.Method start = list.getClass().getDeclaredMethod("startLoadMore");
        start.setAccessible(true);
        start.invoke(list);
    }

    private static int rows(RecyclerView list) {
        // Counts the inner adapter's items, so any wrapper rows are left out; no adapter yet
        // counts as 0.
        return list.getAdapter() == null ? 0 : ((WrapperAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> inner = ((WrapperAdapter) list.getAdapter()).getInnerAdapter();
        // Builds and binds a fresh holder instead of reading the one on screen, so rows off screen
        // can be read and clicked too.
        RecyclerView.ViewHolder holder = inner.createViewHolder(list, inner.getItemViewType(position));
        inner.bindViewHolder(holder, position);
        return holder;
    }

    private static String rowTitle(RecyclerView list, int position) {
        return ((TextView) holder(list, position).itemView.findViewById(R.id.amazon_item_title)).getText().toString();
    }
}
