/*
 * Drives the app through ConsoleDriver from MusicContentPagersActivity the way a user would, then
 * checks the text it renders as the screen. Steps are text commands such as click, longclick,
 * wait, back and signin, run in the order given. In the screen text a quoted label is followed by
 * a #view id. The first test covers back navigation inside TuneIn and playing a station. The
 * second signs in through Settings, adds a favourite, and opens Favorites after visiting Settings
 * again.
 */
package com.zentalia.lpmstuneinui.page;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import com.galsaza.app.WAApplication;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import testsupport.StandInsTest;

/** TuneIn from the start: back from a page opened inside TuneIn, a station played, favourites after signing in. */
@RunWith(RobolectricTestRunner.class)
public class TuneInWalkTest extends StandInsTest {

    @Test
    public void backFromAProfileReturnsToTheTuneInPageAndAStationPlays() throws Exception {
        // Each test starts only once the current device has a non-empty uuid.
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        // Console output goes to an in-memory stream that is never read; only screen() is checked.
        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        console.step("click TuneIn");
        console.step("wait 1000");
        console.step("click Nina Moreau");
        console.step("wait 1000");
        assertTrue(console.screen(), console.screen().contains("\"Nina Moreau\" #tunein_index_title"));
        // After back, the TuneIn title must be on screen again and the profile's title gone.
        console.step("back");
        assertTrue(console.screen(), console.screen().contains("\"TuneIn\" #tunein_index_title"));
        assertFalse(console.screen(), console.screen().contains("\"Nina Moreau\" #tunein_index_title"));
        // Clicking a station row must reach the player page titled with that station.
        console.step("click TuneIn Chill");
        console.step("wait 1000");
        assertTrue(console.screen(), console.screen().contains("\"TuneIn Chill\" #vplay_title"));
    }

    @Test
    public void favoritesStillListAfterTheSettingsPageFetchesTheDevicesToken() throws Exception {
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        // Order matters: sign in via Settings, go Home, long-click a station to add it, then open
        // Settings again before Favorites, which is the visit the test name refers to.
        for (String step : new String[]{"click TuneIn", "wait 1000", "click tunein_index_menu", "click Settings",
                "click tunein_sign_in", "signin demo@omnia.test demo", "click tunein_index_menu", "click Home", "wait 1000",
                "longclick TuneIn Jazz", "click Add to Favorites", "click tunein_index_menu", "click Settings",
                "click tunein_index_menu", "click Favorites"}) {
            console.step(step);
        }
        // The favourite must still be listed as a row whose label view is text1.
        waitFor(() -> console.screen().contains("\"TuneIn Jazz\" #text1"));
    }
}
