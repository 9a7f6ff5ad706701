/*
 * Rates a track end to end: it waits for a DLNA helper, initialises AmazonMusicManager, signs in
 * over HTTP for a token, fetches a station page and plays it on the current device through
 * AmazonMusicLoader. Once the device's track metadata holds the RATING prefix and its source reads
 * "Prime", it opens AllPlayControlActivity through ConsoleDriver and clicks thumb up, then thumb
 * down. After each click it polls rating(), which reads the stored rating back over HTTP. signIn
 * must run before rating(), because rating() sends the access token that AmazonAuth holds after
 * login.
 */
package com.galsaza.view.pagesmsccenter;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.app.amazonmusic.auth.AmazonAuth;
import com.app.amazonmusic.callback.MusicListListener;
import com.app.amazonmusic.callback.RetryCallback;
import com.app.amazonmusic.data.AmazonUrls;
import com.galsaza.action.account.amazon.AmazonMusicLoader;
import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.start.ConsoleDriver;
import com.zentalia.amazonmusic.AmazonMusicManager;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.DlnaStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/** Thumbs up/down of an Amazon Music track on the play control, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ThumbsTest extends StandInsTest {
    /**
     * Prefix that must appear in the device's track metadata before the play control is opened;
     * its path names track ama-tr1, the same track that rating() queries.
     */
    private static final String RATING = "https://music-api.amazon.com/tracks/ama-tr1/rating/";

    @Test
    public void thumbsUpRatesTheTrackAndThumbsDownRatesItAndPlaysNext() throws Exception {
        // Later steps drive the current device through the app, so the test first waits for the
        // helper to exist.
        waitFor(() -> WAApplication.instance.getCurrentDlnaHelper() != null);
        // The manager is initialised before fetchBrowseNode and getAccount are called on this same
        // instance.
        AmazonMusicManager.getInstance().init(RuntimeEnvironment.getApplication(), null);
        signIn();
        // an Amazon station's tracks, played on the device: their queue metadata carries the rating link
        Object[] page = new Object[1];
        // Each callback stores its argument in page[0], so waitFor ends on any outcome; the cast
        // to LPPlayMusicList below then throws ClassCastException if the fetch did not succeed.
        AmazonMusicManager.getInstance().fetchBrowseNode(AmazonUrls.getBaseUrl() + "stations/ama-st1/", "", new MusicListListener() {
            @Override
            public void onSuccess(LPPlayMusicList musicList) {
                page[0] = musicList;
            }

            @Override
            public void onError(Exception e) {
                page[0] = e;
            }

            @Override
            public void onFail(String message) {
                page[0] = message;
            }

            @Override
            public void onLoginRequired(int code) {
                page[0] = code;
            }
        });
        waitFor(() -> page[0] != null);
        LPPlayMusicList station = (LPPlayMusicList) page[0];
        // Copies the manager's signed-in account onto the list before it is handed to play.
        station.setAccount(AmazonMusicManager.getInstance().getAccount());
        AmazonMusicLoader.instance.play(null, station);
        // An index of 1 means the device has started the queue's first track; indices here count
        // from 1.
        waitFor(() -> DlnaStandIn.of(standIn).getCurrentIndex() == 1);
        // The metadata and source are both read from devInfoExt, and the thumb buttons are checked
        // only after both have arrived.
        waitFor(() -> WAApplication.instance.currentDevice.devInfoExt.getDlnaTrackMetaData().contains(RATING));
        waitFor(() -> "Prime".equals(WAApplication.instance.currentDevice.devInfoExt.getDlnaTrackSource()));

        // Console output goes to a buffer that is never read; only the step results and views are
        // used.
        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), AllPlayControlActivity.class));
        // Confirms that the control shows thumb up for this track before any click.
        assertEquals(View.VISIBLE, console.top().findViewById(R.id.vplay_control_thumb_up).getVisibility());

        assertTrue(console.step("click vplay_control_thumb_up"));
        // rating() returns null until the server holds a rating, so this polls until the click's
        // request has been stored.
        waitFor(() -> "thumbs_up".equals(rating()));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("play more songs like this"));

        // Thumb down on the same track replaces the stored rating and also moves the device on to
        // index 2, the next track.
        assertTrue(console.step("click vplay_control_thumb_down"));
        waitFor(() -> "thumbs_down".equals(rating()));
        waitFor(() -> DlnaStandIn.of(standIn).getCurrentIndex() == 2);
    }

    /**
     * Reads the stored rating of ama-tr1 with the current bearer token and pulls thumbRating out
     * of the JSON body with a regex. Any failure gives null, including getInputStream throwing on
     * an error status or a missing field, so callers keep polling instead of failing.
     */
    private static String rating() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(services.url() + "/music-api.amazon.com/tracks/ama-tr1/rating").openConnection();
            c.setRequestProperty("Authorization", "Bearer " + AmazonAuth.getTokenInfo().getAccess_token());
            try (InputStream in = c.getInputStream()) {
                Matcher m = Pattern.compile("\"thumbRating\":\"([^\"]*)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return m.find() ? m.group(1) : null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Signs in on the stand-in's sign-in page and trades the code for a token. */
    private static void signIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(services.url() + "/www.amazon.com/ap/signin").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form body carries fixed demo credentials and the app's redirect address, URL-encoded
        // for the form content type.
        c.getOutputStream().write(("email=demo%40omnia.test&password=demo&redirect_uri="
                + URLEncoder.encode(AmazonUrls.REDIRECT_URL, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        String callbackUrl;
        try (InputStream in = c.getInputStream()) {
            // The returned page carries the callback link in the element with id callback; its
            // href holds the authorization code.
            Matcher m = Pattern.compile("id=\"callback\" href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            callbackUrl = m.group(1);
        }
        Object[] done = new Object[1];
        // Keeps everything after the first "code=": for a link ending in "?code=abc" this passes
        // "abc", but any later query parameters would stay attached.
        AmazonAuth.login(callbackUrl.substring(callbackUrl.indexOf("code=") + 5), new RetryCallback() {
            @Override
            public void onSuccess(String response) {
                done[0] = "OK";
            }

            @Override
            public void onError(Exception e) {
                done[0] = e;
            }
        });
        waitFor(() -> done[0] != null);
        // Only onSuccess stores "OK"; an error object fails this assertion and shows in its
        // message.
        assertEquals("OK", done[0]);
    }
}
