/*
 * Drives the coax resolution page through its test-audio flow. The clicked rate and depth are
 * played as a matching test file on the device. Confirming that it was heard stops playback, and
 * Done stores the resolution on the device. The second test puts the device at 88.2 kHz first and
 * restores 48 kHz / 16 bits afterwards, because the device is shared by all tests in the class.
 */
package com.galsaza.view.pagesdevcenter;

import static org.junit.Assert.assertEquals;
import static testsupport.Wait.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

import standin.DlnaStandIn;

/** The coax resolution page: the device's "hz:bit:fixed"; a new one set through the test audio, which the device plays. */
@RunWith(RobolectricTestRunner.class)
public class SpdifPageTest extends DevicePageTestBase {

    @Test
    public void showsTheResolutionAndSetsTheTestedOne() throws Exception {
        step("click Audio Settings");
        step("click Coax Output Resolution");
        // The screen prints "[x]" before a checked radio button, so this shows the starting 48 kHz
        // and 16 bits.
        assertShows("[x] \"48 kHz\" #rbh_48");
        assertShows("[x] \"16 bits\" #rbb_16");

        step("click 96 kHz");
        step("click 24 bits");
        assertShows("24 bits / 96 kHz");
        step("click Play test audio");
        DlnaStandIn device = DlnaStandIn.of(standIn);
        // Playback starts after the request is sent, so the test waits for PLAYING before reading
        // the first queued track's URL, whose file name carries 24 bits and 96 kHz.
        waitFor(() -> "PLAYING".equals(device.getTransportState()));
        assertEquals("https://app-resource.audio-vendor.example/music/July-MySoul_24bits_96kHz.flac",
                device.getCurrentTracks().get(0).get("URL"));
        step("click Yes, I can hear it");
        // Confirming the audio stops the device before Done saves 96000:24:0.
        waitFor(() -> "STOPPED".equals(device.getTransportState()));
        step("click Done");
        assertEquals("96000:24:0", standIn.getState().coaxResolution);
        assertShows("[x] \"96 kHz\" #rbh_96");
    }

    @Test
    public void showsAndTestsThe88kHzResolutionOfTheDevice() throws Exception {
        // The resolution is changed directly on the device before the page opens, and the finally
        // block resets it even when an assertion fails.
        device("setCoaxOutResolution:88200:24:0");
        try {
            step("click Audio Settings");
            step("click Coax Output Resolution");
            // A rate of 88200 is shown as 88.2 kHz, while the test file's name uses 88kHz.
            assertShows("24 bits / 88.2 kHz");
            step("click Play test audio");
            DlnaStandIn device = DlnaStandIn.of(standIn);
            waitFor(() -> "PLAYING".equals(device.getTransportState()));
            assertEquals("https://app-resource.audio-vendor.example/music/July-MySoul_24bits_88kHz.flac",
                    device.getCurrentTracks().get(0).get("URL"));
            step("click Yes, I can hear it");
            step("click Done");
            assertEquals("88200:24:0", standIn.getState().coaxResolution);
        } finally {
            device("setCoaxOutResolution:48000:16:0");
        }
    }

    /** Sends a command to the device as another controller would. */
    private static void device(String command) throws Exception {
        // The command goes as the query of httpapi.asp on the device's address, and the whole
        // response is read so the request has finished before the helper returns.
        try (InputStream in = new URL("http://" + standIn.address() + "/httpapi.asp?command=" + command).openStream()) {
            in.readAllBytes();
        }
    }
}
