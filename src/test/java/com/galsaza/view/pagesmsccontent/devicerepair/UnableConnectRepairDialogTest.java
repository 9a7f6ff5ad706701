/*
 * Starts a DeviceStandIn only to learn its address, stores that address as the app's device
 * property, and stops it, so the app starts with its saved device off and the repair wizard open.
 * Each test drives the wizard with ConsoleDriver steps. One test brings a device back on the same
 * port, one advances the looper until the retries give up, and one forgets the device. A device
 * started by a test is stopped after it, and the property is cleared after the class.
 */
package com.galsaza.view.pagesmsccontent.devicerepair;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.errordevice.ErrorDeviceRegistry;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import standin.DeviceStandIn;

/** The saved device is off at start: the repair wizard opens on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UnableConnectRepairDialogTest {
    private static int port;
    private DeviceStandIn standIn;
    private ConsoleDriver console;

    @BeforeClass
    public static void deviceOff() throws Exception {
        DeviceStandIn device = DeviceStandIn.start();
        // Takes the part after the colon of host:port, so a device started later can listen on the
        // same address.
        port = Integer.parseInt(device.address().split(":")[1]);
        // Set before openMain launches the app, which leaves it pointing at an address where
        // nothing listens once the device stops.
        System.setProperty(WAApplication.DEVICE_ADDRESS_PROPERTY, device.address());
        device.stop();
    }

    @AfterClass
    public static void clearDevice() {
        System.clearProperty(WAApplication.DEVICE_ADDRESS_PROPERTY);
    }

    @Before
    public void openMain() throws Exception {
        console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(ConsoleDriver.launcherIntent(MusicContentPagersActivity.class.getName()));
        assertShows("Let's find your missing");
    }

    @After
    public void stopDevice() {
        if (standIn != null) {
            standIn.stop();
        }
    }

    @Test
    public void walksToOnlineSuccessWhenDeviceComesBack() throws Exception {
        step("click Next");
        assertShows("is plugged in and its light is on");
        step("click Next");
        assertShows("Reconnecting to");

        // A device on the saved port lets the wizard's next retry reach it.
        standIn = DeviceStandIn.start(port);
        // the wizard retries every 3 s; a loaded machine may need a retry more
        for (int i = 0; i < 6 && !console.screen().contains("back online"); i++) {
            step("wait 3500");
        }

        assertShows("Living Room is back online.");
        DeviceItem device = WAApplication.instance.currentDevice;
        // Once the device is back online, it is no longer held in ErrorDeviceRegistry.
        assertFalse(ErrorDeviceRegistry.getInstance().contains(device));
        step("click Done");
        assertFalse(console.screen().contains("back online"));
        // the side menu is the online device's: its services, no offline banner
        assertFalse(console.screen().contains("isn't connected to the internet"));
        assertShows("TIDAL");
    }

    @Test
    public void needMoreHelpOpensTheHelpPage() throws Exception {
        step("click Next");
        step("click Next");
        // five tries 3 s apart before the choices show: the looper's clock moves on instead of waiting
        for (int i = 0; i < 8 && !console.screen().contains("Need more help"); i++) {
            // idleFor moves the main looper's clock 3 s ahead to run the timed retries, and the
            // short wait lets the screen catch up; the loop allows eight rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            step("wait 100");
        }
        step("click Need more help");
        step("click Help");
        assertShows("\"https://help.example/support/solutions/articles/72000531116?from_type=app\" #web_page_url");
    }

    @Test
    public void forgetRemovesDevice() throws Exception {
        DeviceItem device = WAApplication.instance.currentDevice;
        // At start the off device is held in ErrorDeviceRegistry; forgetting it removes it and
        // closes the wizard.
        assertTrue(ErrorDeviceRegistry.getInstance().contains(device));

        step("click Forget this device");

        assertFalse(ErrorDeviceRegistry.getInstance().contains(device));
        assertFalse(console.screen().contains("missing"));
    }

    private void step(String step) throws Exception {
        // Every step must be accepted by the console, or the test fails at that step.
        assertTrue(console.step(step));
    }

    private void assertShows(String text) {
        assertTrue("screen lacks " + text + ":\n" + console.screen(), console.screen().contains(text));
    }
}
