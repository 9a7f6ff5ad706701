/*
 * Walks one playback flow end to end through the console driver, from a device that lists Radio
 * Paradise to a channel saved as preset 1. The music pages are launched, a channel is opened and
 * played, and its play screen's "more" menu saves it to slot 1. The test then polls the device's
 * queue context until the preset appears, plays that preset by its queue name and checks the first
 * track's URL. Finally it backs out to the side menu's Presets page to find the same name in slot
 * 1. Every step runs on one console, so each click depends on the screen the previous step left.
 */
package com.zentalia.lpmsradioparadiseui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.content.Intent;

import com.galsaza.app.WAApplication;
import com.galsaza.service.callback.MapResultCallback;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import standin.DeviceStandIn;
import standin.DlnaStandIn;
import testsupport.StandInsTest;

/** Radio Paradise from the start (a device listing it): a channel played, its "more" menu's preset, listed on the menu's Presets page. */
@RunWith(RobolectricTestRunner.class)
public class RadioParadiseWalkTest extends StandInsTest {

    @Test
    public void aChannelPlaysAndTheMoreMenuKeepsItsStreamAsAPreset() throws Exception {
        // Inserting the entry before the closing bracket of the JSON array adds the service and
        // keeps the device's existing services.
        standIn.setStreamServices(DeviceStandIn.SERVICES.replace("]", ",{\"name\":\"RadioParadise\",\"version\":\"1.0\"}]"));
        // Waits until the device has a uuid, so later DLNA calls reach a known device.
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        // Console output goes to a buffer nobody reads; the checks use only screen().
        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), MusicContentPagersActivity.class));
        console.step("click Radio Paradise");
        console.step("wait 1000");
        console.step("click Mellow Mix");
        console.step("wait 1000");
        // Passing the screen as the message prints the whole screen when the assertion fails.
        assertTrue(console.screen(), console.screen().contains("\"Mellow Mix\" #vplay_title"));
        console.step("click Living Room");
        console.step("click vplay_control_more");
        console.step("click Add to preset");
        assertTrue(console.screen(), console.screen().contains("\"Mellow Mix\" #preset_title"));
        console.step("click 1");
        // the device's preset 1 is the channel's stream
        String[] presets = new String[1];
        // browseQueue is called again on each poll, and its callback only fills the array slot.
        // The wait ends once the answer names the channel under Key1. A failure leaves the slot
        // null, so polling simply goes on.
        waitFor(() -> {
            WAApplication.instance.getCurrentDlnaHelper().browseQueue(new MapResultCallback() {
                @Override
                public void onSuccess(Map map) {
                    presets[0] = String.valueOf(map.get("QueueContext"));
                }

                @Override
                public void onFailure(Throwable error) {
                }
            });
            return presets[0] != null && presets[0].contains("<Key1><Name>Mellow Mix");
        });
        // the preset keeps its queue: played, it is the channel's stream
        String name = presets[0].replaceAll("(?s).*<Key1><Name>([^<]+)</Name>.*", "$1");
        // Plays the saved queue under the name read back, with index 1.
        WAApplication.instance.getCurrentDlnaHelper().playQueueWithIndex(name, 1);
        DlnaStandIn device = DlnaStandIn.of(standIn);
        waitFor(() -> name.equals(device.getCurrentQueueName()) && !device.getCurrentTracks().isEmpty());
        // The first track of the queue now playing must carry the channel's stream URL.
        assertEquals("http://stream.radioparadise.com/mellow-320", device.getCurrentTracks().get(0).get("URL"));
        // the side menu's Presets page lists it in slot 1
        console.step("back");
        console.step("back");
        console.step("back");
        console.step("click Presets");
        // A Presets row reads as the slot number, two spaces, then the name.
        assertTrue(console.screen(), console.screen().contains("\"1  " + name + "\""));
    }
}
