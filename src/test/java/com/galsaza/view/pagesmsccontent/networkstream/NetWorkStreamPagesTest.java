/*
 * Walks one network stream through its whole life on FragOpenNetWorkStream inside
 * MusicContentPagersActivity. Each change is checked against OpenNetWorkStreamStore's saved list,
 * and playback is checked through DlnaStandIn's current queue name. The steps depend on their
 * order: the name typed first stays in its field when the URL is added, and edit and delete act on
 * the one saved stream.
 */
package com.galsaza.view.pagesmsccontent.networkstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import com.galsaza.app.WAApplication;
import com.galsaza.model.OpenNetWorkStream;
import com.galsaza.omnia.R;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.FragOpenNetWorkStream;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.storage.OpenNetWorkStreamStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import standin.DeviceStandIn;
import standin.DlnaStandIn;
import testsupport.Wait;

/** The network streams: added (an empty URL refused), played on the device, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkStreamPagesTest {
    /**
     * Started once for the class and stopped after its last test.
     */
    private static DeviceStandIn standIn;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIn = Wait.startDevice();
    }

    @AfterClass
    public static void stopStandIns() {
        Wait.stopDevice(standIn);
    }

    @Test
    public void addPlayEditDelete() throws Exception {
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        MusicContentPagersActivity activity = (MusicContentPagersActivity) console.top();
        FragmentNavigator.addFragment(activity, R.id.vfrag, new FragOpenNetWorkStream(), false, false);
        activity.showContentPage(true);
        assertTrue(console.step("show"));

        // Only the name is typed, so the save is refused with a toast and nothing is stored.
        console.step("type ved1 Jazz FM");
        console.step("click vbtn1");
        assertEquals("The name and URL can't be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(OpenNetWorkStreamStore.loadStreams(activity).isEmpty());

        // The name from before is still in ved1, so adding the URL is enough for the save to go
        // through.
        console.step("type ved2 http://127.0.0.1/jazz.mp3");
        console.step("click vbtn1");
        List<OpenNetWorkStream> saved = OpenNetWorkStreamStore.loadStreams(activity);
        assertEquals(1, saved.size());
        assertEquals("http://127.0.0.1/jazz.mp3", saved.get(0).url);

        console.step("click Jazz FM");
        // Clicking the saved row plays it; the device's queue takes the stream's name.
        waitFor(() -> "Jazz FM".equals(DlnaStandIn.of(standIn).getCurrentQueueName()));

        // Editing changes the stored title, and the list must show the new name after going back.
        console.step("click vstream_edit");
        console.step("type ved1 Smooth Jazz");
        console.step("click vbtn1");
        assertEquals("Smooth Jazz", OpenNetWorkStreamStore.loadStreams(activity).get(0).title);
        console.step("click vback");
        assertTrue(console.screen(), console.screen().contains("Smooth Jazz"));

        // Deleting empties both the store and the screen.
        console.step("click vstream_delete");
        assertTrue(OpenNetWorkStreamStore.loadStreams(activity).isEmpty());
        assertFalse(console.screen().contains("Smooth Jazz"));
    }
}
