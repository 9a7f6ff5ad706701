/*
 * Exercises TuneInManager, TuneInAuth, WebAuthClient and TuneInLibrary against
 * MusicServicesStandIn, which is started once for the class. Before each test the manager is
 * initialised, given a fixed device serial and its token cache cleared, so each test starts signed
 * out. Asynchronous results land in a one-element box through small callback adapters. await reads
 * them, idling the main looper until a value arrives or ten seconds pass. The favourite tests sign
 * in first by saving user info whose tokens are encrypted with the serial and AppConfig.secretKey.
 */
package com.zentalia.tunein;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.core.callback.LoginCallback;
import com.galsaza.action.lpmusiclibrary.callback.LibraryCallback;
import com.galsaza.action.lpmusiclibrary.tunein.TuneInLibrary;
import com.j.k.f.LogUtil;
import com.tunein.auth.TuneInAuth;
import com.tunein.auth.WebAuthClient;
import com.tunein.callback.GenreSearchCallback;
import com.tunein.callback.PlayMusicListCallback;
import com.tunein.callback.ResultCallback;
import com.tunein.net.TuneInUrls;
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo;
import com.zentalia.linkplaytuneinsdk.bean.TuneInGenreSearchResult;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import standin.MusicServicesStandIn;

/** TuneIn's sign-in, browse, search and favourites through TuneInManager, against the music-services stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TuneInManagerTest {
    /**
     * signIn encrypts the tokens with this same serial, and its final assertion expects TuneInAuth
     * to read back the plain token.
     */
    private static final String SERIAL = "tunein-test-device";
    private static MusicServicesStandIn services;

    @BeforeClass
    public static void startStandIn() throws Exception {
        services = MusicServicesStandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        services.stop();
    }

    @Before
    public void init() {
        TuneInManager.getInstance().init(RuntimeEnvironment.getApplication(), null);
        TuneInManager.getInstance().setSerial(SERIAL);
        // Clearing the cache matters because the manager is a singleton, so a token saved by one
        // test would otherwise carry into the next.
        TuneInAuth.clearTokenCache();
    }

    @Test
    public void signInCallbackOfAnotherSignInIsRefused() {
        final String[] error = new String[1];
        WebAuthClient client = new WebAuthClient(new LoginCallback() {
            @Override
            public void onSuccess(String json, String uuid) {
                error[0] = "signed in";
            }

            @Override
            public void onError(Exception e) {
                error[0] = e.getMessage();
            }
        });
        // A URL outside the redirect is not intercepted; a redirect whose state does not match is
        // intercepted but ends in onError with the mismatch message, not onSuccess.
        assertFalse(client.shouldOverrideUrlLoading(null, "https://tunein.com/other"));
        assertTrue(client.shouldOverrideUrlLoading(null, TuneInUrls.REDIRECT_URL + "?access_token=t1&state=other"));
        assertEquals("sign-in state does not match", error[0]);
    }

    @Test
    public void homePageListsTheCatalogueStationsAndArtists() throws Exception {
        final Object[] box = new Object[1];
        // The home URL yields two lists, stations with header type 4 and artists with header type
        // 3, each headed by the names asserted below.
        TuneInManager.getInstance().loadPlaylists(TuneInUrls.getHomeUrl(), listCallback(box));
        List<LPPlayMusicList> lists = await(box);
        assertEquals(2, lists.size());
        assertEquals("Stations", lists.get(0).getHeader().getHeadTitle());
        assertEquals(4, lists.get(0).getHeader().getHeadType());
        assertEquals("TuneIn Jazz", lists.get(0).getList().get(0).getTrackName());
        TuneInPlayItem station = (TuneInPlayItem) lists.get(0).getList().get(0);
        assertEquals("Play", station.getActionName());
        // A station's track URL points at its profile's media endpoint on api.radiotime.com, with
        // the query left unchecked.
        assertTrue(station.getTrackUrl(), station.getTrackUrl().startsWith("http://api.radiotime.com/profiles/tun-st1/media?"));
        assertEquals(3, lists.get(1).getHeader().getHeadType());
        assertEquals("Nina Moreau", lists.get(1).getList().get(0).getTrackName());
    }

    @Test
    public void searchIsSplitIntoStationsAndArtists() throws Exception {
        final Object[] box = new Object[1];
        // A search answer is split into a station list and an artist list, each checked by its
        // first name.
        TuneInManager.getInstance().searchGenres("jazz", new GenreSearchCallback() {
            @Override
            public void onGenreSearchResult(TuneInGenreSearchResult result) {
                box[0] = result;
            }

            @Override
            public void onError(Exception e) {
                box[0] = e;
            }
        });
        TuneInGenreSearchResult result = await(box);
        assertEquals("TuneIn Jazz", result.station.getList().get(0).getTrackName());
        assertEquals("Nina Moreau", result.artist.getList().get(0).getTrackName());
    }

    @Test
    public void favouritesAreAddedAndRemovedForTheSignedInUser() throws Exception {
        signIn();
        final Object[] box = new Object[1];
        // Once signed in, adding tun-st2 succeeds, and loading favourites of type 4 then lists
        // only "TuneIn Chill".
        TuneInManager.getInstance().addFavorite("tun-st2", resultCallback(box));
        assertEquals(Boolean.TRUE, await(box));

        box[0] = null;
        TuneInLibrary.Companion.getInstance().loadFavorites(4, libraryCallback(box));
        LPPlayMusicList stations = await(box);
        List<String> names = new ArrayList<>();
        for (LPPlayItem item : stations.getList()) {
            names.add(item.getTrackName());
        }
        assertEquals("[TuneIn Chill]", names.toString());

        box[0] = null;
        // Removing goes out as a DELETE, which must be the last request the server saw; the next
        // favourites load then reports an Exception rather than a list.
        TuneInManager.getInstance().removeFavorite("tun-st2", resultCallback(box));
        assertEquals(Boolean.TRUE, await(box));
        List<MusicServicesStandIn.Request> requests = services.requests();
        assertEquals("DELETE", requests.get(requests.size() - 1).method);

        box[0] = null;
        TuneInLibrary.Companion.getInstance().loadFavorites(4, libraryCallback(box));
        assertTrue(await(box) instanceof Exception);
    }

    @Test
    public void favouritesNeedASignedInUser() throws Exception {
        final Object[] box = new Object[1];
        // Without signIn, adding a favourite ends in onError, which resultCallback turns into
        // FALSE.
        TuneInManager.getInstance().addFavorite("tun-st1", resultCallback(box));
        assertEquals(Boolean.FALSE, await(box));
    }

    /** Signs the demo user in at the stand-in and keeps it as TuneInActions.saveUserInfo does. */
    private static void signIn() {
        // services.signIn returns the token the server accepts for the demo user.
        String token = services.signIn("tunein", "demo@omnia.test");
        LPTuneInUserInfo userInfo = new LPTuneInUserInfo();
        userInfo.setUsername("demo@omnia.test");
        LPTuneInUserInfo.AuthBean auth = new LPTuneInUserInfo.AuthBean();
        // Tokens are stored encrypted, and the expiry is 3600.
        auth.setAccess_token(LogUtil.encrypt(SERIAL, token, AppConfig.secretKey));
        auth.setRefresh_token(LogUtil.encrypt(SERIAL, "refresh", AppConfig.secretKey));
        auth.setExpires(3600);
        userInfo.setAuth(auth);
        TuneInAuth.saveUserInfo(userInfo);
        assertEquals(token, TuneInAuth.getAccessToken());
    }

    private static PlayMusicListCallback listCallback(final Object[] box) {
        return new PlayMusicListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> musicLists) {
                box[0] = musicLists;
            }

            @Override
            public void onError(Exception e) {
                box[0] = e;
            }
        };
    }

    /**
     * ResultCallback carries no payload, so success and error become TRUE and FALSE in the box.
     */
    private static ResultCallback resultCallback(final Object[] box) {
        return new ResultCallback() {
            @Override
            public void onSuccess() {
                box[0] = Boolean.TRUE;
            }

            @Override
            public void onError() {
                box[0] = Boolean.FALSE;
            }
        };
    }

    private static LibraryCallback libraryCallback(final Object[] box) {
        return new LibraryCallback() {
            @Override
            public void onSuccess(LPPlayMusicList list) {
                box[0] = list;
            }

            @Override
            public void onFailure(Exception e) {
                box[0] = e;
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Object[] box) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (box[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Idling the main looper every 20 ms lets callbacks posted to it run and fill the box.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (T) box[0];
    }
}
