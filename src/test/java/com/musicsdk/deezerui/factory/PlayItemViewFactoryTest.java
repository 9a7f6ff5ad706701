/*
 * Drives MusicContentPagersActivity with ConsoleDriver text steps: a Deezer sign-in with typed
 * credentials, the Tracks list, then a tap on Harbour Song. It then checks the device's current
 * play index.
 */
package com.musicsdk.deezerui.factory;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.DlnaStandIn;
import testsupport.StandInsTest;

/** From the menu's Deezer2: signed in through the device, a tapped track row plays its list from that track. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PlayItemViewFactoryTest extends StandInsTest {

    @Test
    public void tappedTrackPlaysFromThatTrack() throws Exception {
        standIn.setStreamServices("[{\"name\":\"Deezer2\",\"version\":\"1.0\"}]");
        // The device must be known before the activity opens; an empty uuid means none has been
        // picked up yet.
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        // Console output goes to a discarded in-memory buffer; only step results and screen() are
        // read.
        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        assertTrue(console.step("click Deezer"));
        console.step("wait 1000");
        // The screen text is the failure message, so a failed check shows what was on screen.
        assertTrue(console.screen(), console.screen().contains("#deezer_user_input"));
        assertTrue(console.step("type deezer_user_input demo@omnia.test"));
        assertTrue(console.step("type deezer_password_input demo"));
        assertTrue(console.step("click Log in"));
        console.step("wait 1000");
        assertTrue(console.screen(), console.screen().contains("\"Tracks\""));
        assertTrue(console.step("click Tracks"));
        console.step("wait 1000");
        assertTrue(console.screen(), console.screen().contains("\"Harbour Song\""));
        assertTrue(console.step("click Harbour Song"));
        // Playing is asynchronous, so the index is polled first; the assertion then reports the
        // actual value on a mismatch.
        waitFor(() -> DlnaStandIn.of(standIn).getCurrentIndex() == 3);
        assertEquals(3, DlnaStandIn.of(standIn).getCurrentIndex());
    }
}
