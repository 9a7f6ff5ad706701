/*
 * Drives AllPlayControlActivity against a DeviceStandIn started once for the class. Before each
 * test, a three-track "Road Trip" queue is played through QueueUtils, and setup waits until the
 * device is on track 1. The tests check the shown title and artist, pause and next, and the "more"
 * menu. They also check the queue list, which a RadioParadise stream extends with "Add to preset",
 * and the main screen's play area, which opens this control.
 */
package com.galsaza.view.pagesmsccenter;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.service.QueueUtils;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import standin.DeviceStandIn;
import standin.DlnaStandIn;
import testsupport.Wait;

/** The full play control against the device stand-in playing a queue of three tracks. */
@RunWith(RobolectricTestRunner.class)
public class AllPlayControlTest {
    private static DeviceStandIn standIn;
    private ConsoleDriver console;

    @BeforeClass
    public static void startDevice() throws Exception {
        standIn = Wait.startDevice();
    }

    @AfterClass
    public static void stopDevice() {
        Wait.stopDevice(standIn);
    }

    @Before
    public void playQueue() throws Exception {
        // The queue can only be sent once the current device has a uuid and a DLNA helper exists,
        // so setup waits for both.
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty()
                && WAApplication.instance.getCurrentDlnaHelper() != null);
        SourceItemBase source = new SourceItemBase();
        source.Name = "Road Trip";
        source.Source = "Tidal";
        List<AlbumInfo> tracks = new ArrayList<>();
        for (String title : new String[]{"One", "Two", "Three"}) {
            AlbumInfo track = new AlbumInfo();
            track.title = title;
            track.artist = "Band";
            // The URIs are numbered from the list size before each add, giving 1.flac, 2.flac and
            // 3.flac.
            track.playUri = "http://tracks.example/" + (tracks.size() + 1) + ".flac";
            tracks.add(track);
        }
        QueueUtils.playAlbumList(source, tracks, 0);
        // The device's current index counts from 1: index 1 is "One", next moves to 2, and picking
        // "Three" gives 3.
        waitFor(() -> DlnaStandIn.of(standIn).getCurrentIndex() == 1);
        console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
    }

    @Test
    public void showsThePlayingTrackPausesAndPlaysNext() throws Exception {
        console.launch(new Intent(RuntimeEnvironment.getApplication(), AllPlayControlActivity.class));
        waitFor(() -> console.screen().contains("\"One\" #vplay_control_title"));
        assertTrue(console.screen(), console.screen().contains("\"Band\" #vplay_control_artist"));

        assertTrue(console.step("click vplay_control_play"));
        // The play button pauses, since the track is playing; transportState is read through
        // reflection.
        waitFor(() -> "PAUSED_PLAYBACK".equals(ReflectionHelpers.getField(DlnaStandIn.of(standIn), "transportState")));

        assertTrue(console.step("click vplay_control_next"));
        waitFor(() -> DlnaStandIn.of(standIn).getCurrentIndex() == 2);
        waitFor(() -> console.screen().contains("\"Two\" #vplay_control_title"));
        // After next, the device is playing again, now on "Two".
        assertEquals("PLAYING", ReflectionHelpers.getField(DlnaStandIn.of(standIn), "transportState"));
    }

    @Test
    public void moreOpensTheDefaultMenuWhoseQueueEntryListsTheTracks() throws Exception {
        console.launch(new Intent(RuntimeEnvironment.getApplication(), AllPlayControlActivity.class));
        waitFor(() -> console.screen().contains("\"One\" #vplay_control_title"));
        assertTrue(console.step("click vplay_control_more"));
        String menu = console.screen();
        assertTrue(menu, menu.contains("\"Queue\""));
        // The default menu for this Tidal queue has a Queue entry but no "Add to preset".
        assertTrue(menu, !menu.contains("Add to preset"));

        assertTrue(console.step("click Queue"));
        waitFor(() -> console.screen().contains("\"Three\""));
        assertTrue(console.step("click Three"));
        waitFor(() -> DlnaStandIn.of(standIn).getCurrentIndex() == 3);
    }

    @Test
    public void moreOfARadioParadiseStreamOffersItsPreset() throws Exception {
        SourceItemBase source = new SourceItemBase();
        source.Name = "RP Main Mix";
        source.Source = "RadioParadise";
        AlbumInfo stream = new AlbumInfo();
        stream.title = "Main Mix";
        stream.playUri = "http://stream.radioparadise.example/mp3-192";
        // A one-item RadioParadise queue replaces the three tracks, and the test waits for the
        // device to report its queue name before launching.
        QueueUtils.playAlbumList(source, List.of(stream), 0);
        waitFor(() -> "RP Main Mix".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), AllPlayControlActivity.class));
        waitFor(() -> console.screen().contains("\"Main Mix\" #vplay_control_title"));
        assertTrue(console.step("click vplay_control_more"));
        assertTrue(console.screen(), console.screen().contains("\"Add to preset\""));
        assertTrue(console.screen(), console.screen().contains("\"Queue\""));
    }

    @Test
    public void thePlayAreaOfTheMainScreenOpensThePlayControl() throws Exception {
        // The main screen is started with the intent a launcher would use, and its vplay_device
        // area must open the play control.
        console.launch(ConsoleDriver.launcherIntent(MusicContentPagersActivity.class.getName()));
        assertTrue(console.step("click vplay_device"));
        assertTrue(console.screen(), console.top() instanceof AllPlayControlActivity);
    }
}
