/*
 * Exercises SoundCloud through the console driver, starting each test from a shared sign-in. The
 * tests cover opening an item from its popup, copying tracks to a playlist, shuffling a copied
 * playlist, liking from the play screen, renewing an expired token, and reacting to another
 * account or a logout sent to the device. signedIn() clears the device's SoundCloud account,
 * launches the music pages and signs in on the web page, returning a console that shows the index.
 * token() and callback() turn the asynchronous AccessTokenCallback into a value read from an array
 * slot. result() does the same for MapResultCallback, storing either the map or the error so that
 * a wait ends on either outcome.
 */
package com.zentalia.lpmssoundcloudui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import com.galsaza.app.WAApplication;
import com.galsaza.service.callback.MapResultCallback;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.music.soundcloud.callback.AccessTokenCallback;
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager;
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import standin.DlnaStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/**
 * SoundCloud from the start (the side menu's row, the web sign-in): the item popup's open, copy to
 * playlist and back; the play screen's "more" menu; the token renewed in and after the five-minute
 * grace; another account or a logout on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundCloudJobsTest extends StandInsTest {

    /**
     * Clears the device's SoundCloud account first so the sign-in page appears, then signs in and
     * waits for the "Night Drive" row; every test here starts from that screen.
     */
    private static ConsoleDriver signedIn() throws Exception {
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        DlnaStandIn.of(standIn).setAccount("SoundCloud", null, null);
        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        // Each wait gives the previous step time to load its page before the next step runs.
        for (String step : new String[]{"click SoundCloud", "wait 1000", "signin demo@omnia.test demo", "wait 1000"}) {
            console.step(step);
        }
        waitFor(() -> console.screen().contains("\"Night Drive\" #text1"));
        return console;
    }

    @Test
    public void popupOpensTheEntryCopiesATrackAndBackReturns() throws Exception {
        ConsoleDriver console = signedIn();
        console.step("longclick Night Drive");
        console.step("click open");
        waitFor(() -> console.screen().contains("\"Carrier Wave\" #text1"));
        console.step("longclick Lighthouse");
        // The popup on a track reached through another entry offers no remove action.
        assertFalse(console.screen(), console.screen().contains("#remove"));
        console.step("click copy_to_playlist");
        console.step("click close");
        console.step("back");
        // After back, the entry's tracks are gone and the index rows show again.
        assertFalse(console.screen(), console.screen().contains("Carrier Wave"));
        assertTrue(console.screen(), console.screen().contains("\"Morning Mix\" #text1"));

        console.step("back");
        // The copied entry should now be listed among the favourite playlists.
        console.step("click vmenu_favorite_playlists");
        waitFor(() -> console.screen().contains("\"Night Drive\" #favorite_item_title"));
    }

    @Test
    public void aPlaylistCopiedWholeShufflesItsTracks() throws Exception {
        ConsoleDriver console = signedIn();
        // Deleting any earlier local copy named "Night Drive" makes the copy below a new one, so
        // its track count reflects only this copy.
        com.zentalia.lpmsdbkit.LPDBManager.getInstance().deleteDirectoryWithName("Night Drive", "my playlist");
        console.step("click Morning Mix");
        // Waits until Morning Mix is the device's queue before copying, so the later queue-name
        // check can only pass through the shuffle.
        waitFor(() -> "Morning Mix".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        for (String step : new String[]{"longclick Night Drive", "click copy_to_playlist", "click close", "back",
                "click vmenu_favorite_playlists"}) {
            console.step(step);
        }
        waitFor(() -> console.screen().contains("\"Night Drive\" #favorite_item_title"));
        // step returns whether it found its target, so asserting it catches a missing row or
        // button at once.
        assertTrue(console.step("click Night Drive"));
        waitFor(() -> console.screen().contains("#playlist_details_shuffle"));
        assertTrue(console.step("click playlist_details_shuffle"));
        waitFor(() -> "Night Drive".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        // Three tracks in the shuffled queue show that the whole playlist was copied.
        assertEquals(3, DlnaStandIn.of(standIn).getCurrentTracks().size());
    }

    @Test
    public void moreMenuLikesThePlayingTrack() throws Exception {
        ConsoleDriver console = signedIn();
        console.step("click Night Drive");
        waitFor(() -> console.screen().contains("\"Quiet Streets\" #vplay_title"));
        console.step("click vplay_title");
        console.step("click vplay_control_more");
        console.step("click Add to Favorites");
        // Polls the user's liked tracks kept by services until the playing track's id is listed.
        waitFor(() -> services.favorites("soundcloud", "demo@omnia.test", "tracks").contains("sou-tr2"));
        console.step("click vplay_control_more");
        // Once the track is liked, the menu offers removal instead.
        assertTrue(console.screen(), console.screen().contains("Remove from Favorites"));
    }

    @Test
    public void tokenIsRenewedInTheGraceAndAfterIt() throws Exception {
        signedIn();
        SoundCloudUserInfo user = LPSoundCloudTokenManager.INSTANCE.getUserInfo();
        String first = user.getAccessToken();
        // run out a minute ago: the kept token still serves while the device renews it
        user.setExpires(System.currentTimeMillis() - 60_000L);
        LPSoundCloudTokenManager.INSTANCE.saveUserInfo(user, true);
        // token() reads the slot right after the request, so equality means the callback ran at
        // once with the kept token.
        assertEquals(first, token());
        // The renewal finishes in the background and replaces the stored token.
        waitFor(() -> !first.equals(LPSoundCloudTokenManager.INSTANCE.getUserInfo().getAccessToken()));
        String second = LPSoundCloudTokenManager.INSTANCE.getUserInfo().getAccessToken();
        assertEquals(second, token());

        // run out ten minutes ago: only the renewed token is handed out
        user = LPSoundCloudTokenManager.INSTANCE.getUserInfo();
        // 600_000 ms is ten minutes, past the grace, so the request must wait for a fresh token
        // instead of returning the kept one.
        user.setExpires(System.currentTimeMillis() - 600_000L);
        LPSoundCloudTokenManager.INSTANCE.saveUserInfo(user, true);
        String[] third = new String[1];
        LPSoundCloudTokenManager.INSTANCE.requestAccessToken(callback(third));
        waitFor(() -> third[0] != null);
        assertNotEquals(second, third[0]);
        // The fresh token has the same 32-character length as the one checked after sign-in.
        assertEquals(32, third[0].length());
    }

    @Test
    public void anotherAccountClosesThePageAndALogoutEndsTheSession() throws Exception {
        ConsoleDriver console = signedIn();
        // another controller signs the device in to SoundCloud as another user
        Object[] done = new Object[1];
        // Signs the device in as a different user, with an authorization code that
        // Wait.soundCloudCode obtains for that user.
        WAApplication.instance.getCurrentDlnaHelper().loginWithCredentials("SoundCloud", "authorization_code",
                Wait.soundCloudCode(services.url(), "ann@omnia.test", "ann"), "", result(done));
        // The wait needs both the device's answer and the page dropping the first user's "Night
        // Drive" row.
        waitFor(() -> done[0] != null && !console.screen().contains("Night Drive"));

        // Resets the slot so the next wait sees only the logout's answer.
        done[0] = null;
        WAApplication.instance.getCurrentDlnaHelper().logoutSourceAccount("SoundCloud", result(done));
        // After the logout the token manager must hold no user at all.
        waitFor(() -> done[0] != null && LPSoundCloudTokenManager.INSTANCE.getUserInfo() == null);
    }

    /** The token handed out at once, or null when the callback waits. */
    static String token() {
        // The callback writes into this slot. If it runs later than the request returns, the slot
        // is still null when it is read.
        String[] token = new String[1];
        LPSoundCloudTokenManager.INSTANCE.requestAccessToken(callback(token));
        return token[0];
    }

    private static AccessTokenCallback callback(String[] token) {
        return new AccessTokenCallback() {
            @Override
            public void onSuccess(String accessToken) {
                token[0] = accessToken;
            }

            @Override
            public void onError(Exception e) {
                // An error is stored as text that starts with "error ", so waits on a non-null
                // slot also end on failure, and a failing assertion shows the exception.
                token[0] = "error " + e;
            }
        };
    }

    private static MapResultCallback result(Object[] done) {
        return new MapResultCallback() {
            @Override
            public void onSuccess(Map map) {
                done[0] = map;
            }

            @Override
            public void onFailure(Throwable error) {
                // Storing the Throwable ends waits on failure as well as on success.
                done[0] = error;
            }
        };
    }
}
