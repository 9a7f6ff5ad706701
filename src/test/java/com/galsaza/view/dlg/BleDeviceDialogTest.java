/*
 * Checks that a device found on the network is offered for setup. A DeviceStandIn is started and
 * the app's current device is pointed at another address. NsdSingleServiceManager is then brought
 * to the foreground, with discovery shadowed by NsdStandIn, and the main screen shows a dialog
 * titled with the found device's name. Clicking "Let's Get Started" must open
 * LinkDeviceAddActivity and switch the current device to the found device's uuid.
 */
package com.galsaza.view.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.nsd.NsdSingleServiceManager;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.DeviceStandIn;
import standin.NsdStandIn;

/** A new device found on the network while the app controls another: "Let's Get Started" sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NsdStandIn.class)
public class BleDeviceDialogTest {
    private DeviceStandIn standIn;

    /**
     * Discovery goes to the background before the device stops, so it is not left running after
     * the test.
     */
    @After
    public void stopDevice() {
        NsdSingleServiceManager.getInstance().enterBackgroundState();
        standIn.stop();
    }

    @Test
    public void getStartedOpensSetupOfFoundDevice() throws Exception {
        // Discovery is put in the background before the device starts and the current device is
        // set; the later enterForeground call then searches with both in place.
        NsdSingleServiceManager.getInstance().enterBackgroundState();
        standIn = DeviceStandIn.start();
        WAApplication.instance.currentDevice = new DeviceItem("127.0.0.1:1");
        NsdSingleServiceManager.getInstance().enterForeground();
        ConsoleDriver console = new ConsoleDriver(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        console.launch(ConsoleDriver.launcherIntent(MusicContentPagersActivity.class.getName()));
        assertTrue(console.screen(), console.screen().contains("\"Living Room\" #ble_title"));

        assertTrue(console.step("click Let's Get Started"));

        assertTrue(console.top() instanceof LinkDeviceAddActivity);
        assertEquals(standIn.getState().uuid, WAApplication.instance.currentDevice.uuid);
        assertTrue(console.screen(), console.screen().contains("Living Room"));
    }
}
