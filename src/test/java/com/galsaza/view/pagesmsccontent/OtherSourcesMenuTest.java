/*
 * Opens MusicContentPagersActivity through ConsoleDriver, clicks menu rows by their text, and
 * checks the rendered screen text, the device queue or the requests the services received. start()
 * waits for the current device to have a uuid before launching, so the menu belongs to a known
 * device. Tests that change the device's stream services or the static AppConfig.hymEnabled
 * restore both in finally, so later tests see the defaults again.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import com.common.spotify.session.SpotifySession;
import com.galsaza.app.WAApplication;
import com.galsaza.start.ConsoleDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import config.AppConfig;
import standin.DeviceStandIn;
import standin.DlnaStandIn;
import testsupport.StandInsTest;
import testsupport.Wait;

/** The menu's vTuner, Spotify, network-stream and other source rows, each opening its page with its title. */
@RunWith(RobolectricTestRunner.class)
public class OtherSourcesMenuTest extends StandInsTest {
    /** What the runner printed (e.g. the starts outside the app). */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private ConsoleDriver start() throws Exception {
        // An empty uuid means no device has been picked up yet.
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        // Each launch prints into the shared out buffer, which
        // aldiLifeOpensItsSignInAndHymShopItsWebPage reads.
        ConsoleDriver console = new ConsoleDriver(new PrintStream(out, true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        return console;
    }

    @Test
    public void vTunerStationPlaysWithTheAccountsToken() throws Exception {
        ConsoleDriver console = start();
        // The first step opens the vTuner page, and the second plays the station shown as vTuner
        // Chill.
        console.step("click vTuner");
        console.step("click vTuner Chill");
        waitFor(() -> "vTuner Chill".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        // Some request on the stations path must carry a token parameter exactly 16 characters
        // long.
        assertTrue(services.requests().stream().anyMatch(r -> r.path.equals("stations") && r.param("token").length() == 16));
    }

    @Test
    public void spotifySignInThenHomeAndInstructions() throws Exception {
        // Starts with no current SpotifySession, so the Spotify row shows the listening
        // instructions rather than a signed-in page.
        SpotifySession.setCurrent(null);
        ConsoleDriver console = start();
        console.step("click Spotify");
        assertTrue(console.screen(), console.screen().contains("Listen on Spotify") && console.screen().contains("choose Living Room"));
        console.step("back");
        console.step("click Zentalia Spotify");
        console.step("type vusername demo@omnia.test");
        console.step("type vpassword wrong");
        console.step("click vlogin");
        // A wrong password leaves no session; only the password field is retyped before the same
        // login is clicked again.
        assertNull(SpotifySession.getCurrent());
        console.step("type vpassword demo");
        console.step("click vlogin");
        assertNotNull(SpotifySession.getCurrent());
        // Screen lines give a view's text in quotes followed by its id after #.
        assertTrue(console.screen(), console.screen().contains("\"Spotify\" #vpage_title"));
    }

    @Test
    public void otherSourcesOpenTheirPages() throws Exception {
        ConsoleDriver console = start();
        console.step("click Network Stream");
        assertTrue(console.screen(), console.screen().contains("\"Network Stream\" #vtitle") && console.screen().contains("#ved2"));
        console.step("back");
        // the rows the device's status brings (its stream bits and the services it lists)
        String[][] rows = {{"Ximalaya", "Ximalaya"}, {"QQ FM", "QQ FM"}, {"radio.net", "radio.net"},
                {"Home Music Share", "Home Music Share"}, {"Things to try", "Things to try"}, {"Douban FM", "Douban FM: Log in"},
                {"Account", "\"Account\" #vcontainer_title"}, {"Presets", "\"Presets\" #vcontainer_title"}};
        // Each pair is the row to click and a text its page must show; back returns to the menu
        // before the next row.
        for (String[] row : rows) {
            console.step("click " + row[0]);
            assertTrue(row[0] + ": " + console.screen(), console.screen().contains(row[1]));
            console.step("back");
        }
    }

    @Test
    public void aldiLifeOpensItsSignInAndHymShopItsWebPage() throws Exception {
        // Replaces the device's service list with a single AldiLife entry so that its row appears.
        standIn.setStreamServices("[{\"name\":\"AldiLife\",\"version\":\"1.0\"}]");
        AppConfig.hymEnabled = true;
        try {
            ConsoleDriver console = start();
            console.step("click Aldi Life Musik");
            assertTrue(console.screen(), console.screen().contains("\"Aldi Life Musik: Log in\" #vpage_title"));
            console.step("back");
            console.step("click HYM Shop");
            // The HYM Shop row starts a VIEW intent outside the app; the runner prints such starts
            // into out, so the check reads that printed line.
            assertTrue(out.toString("UTF-8").contains("(started outside the app: Intent { act=android.intent.action.VIEW dat=https://www.example.com/"));
        } finally {
            standIn.setStreamServices(DeviceStandIn.SERVICES);
            AppConfig.hymEnabled = false;
        }
    }

    @Test
    public void anOlderDeviceOpensTheOlderTuneInAndTidal() throws Exception {
        // With the older service list, the TuneIn and TIDAL rows open their older pages, each
        // recognised by its page title.
        standIn.setStreamServices(DeviceStandIn.OLDER_SERVICES);
        try {
            ConsoleDriver console = start();
            console.step("click TuneIn");
            assertTrue(console.screen(), console.screen().contains("\"TuneIn\" #vpage_title"));
            console.step("back");
            console.step("click TIDAL");
            assertTrue(console.screen(), console.screen().contains("\"TIDAL\" #vpage_title"));
        } finally {
            standIn.setStreamServices(DeviceStandIn.SERVICES);
        }
    }
}
