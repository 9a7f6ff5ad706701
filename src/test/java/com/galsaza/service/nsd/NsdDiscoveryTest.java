/*
 * Tests that NsdMultiServiceManager and NsdSingleServiceManager, running with the NsdStandIn
 * shadow of Android's NSD, find a started DeviceStandIn. The found device must become
 * WAApplication's current device, with its address, uuid and name "Living Room", and the device
 * must have received getStatusEx. Each test first sends the single-service manager to the
 * background, so only the manager under test discovers. stopDevice stops both managers and the
 * device after every test. The third test calls the old listener with a find after disconnect and
 * checks that it does not keep a later connect from finding the device.
 */
package com.galsaza.service.nsd;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import standin.DeviceStandIn;
import standin.NsdStandIn;

/** NSD discovery finds the device stand-in and makes it the app's current device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NsdStandIn.class)
public class NsdDiscoveryTest {
    private DeviceStandIn standIn;

    @After
    public void stopDevice() {
        NsdMultiServiceManager.getInstance().stop();
        NsdSingleServiceManager.getInstance().enterBackgroundState();
        standIn.stop();
    }

    @Test
    public void multiServiceDiscoveryFindsDevice() throws Exception {
        // only the manager under test runs
        NsdSingleServiceManager.getInstance().enterBackgroundState();
        standIn = DeviceStandIn.start();
        // Discovery looks only for the DeviceStandIn's service type; start2 begins the search.
        NsdMultiServiceManager.getInstance()
                .setServiceTypes(new ArrayList<>(Collections.singletonList(DeviceStandIn.NSD_SERVICE_TYPE)))
                .start2();
        assertFoundDevice();
    }

    @Test
    public void singleServiceDiscoveryFindsDevice() throws Exception {
        NsdSingleServiceManager.getInstance().enterBackgroundState();
        standIn = DeviceStandIn.start();
        NsdSingleServiceManager.getInstance().enterForeground();
        assertFoundDevice();
    }

    @Test
    public void aFindArrivingAfterDisconnectDoesNotStopLaterDiscovery() throws Exception {
        NsdSingleServiceManager manager = NsdSingleServiceManager.getInstance();
        manager.enterBackgroundState();
        standIn = DeviceStandIn.start();
        manager.enterForeground();
        // The listener is captured before disconnect so that it can still be called once discovery
        // has stopped.
        NsdManager.DiscoveryListener listener = manager.discoveryListener;
        manager.disconnect();
        // a find the platform delivers after discovery stopped
        NsdServiceInfo late = new NsdServiceInfo();
        late.setServiceName("Living Room");
        // The type ends with a trailing dot, in the form NSD discovery callbacks deliver it.
        late.setServiceType(DeviceStandIn.NSD_SERVICE_TYPE + ".");
        listener.onServiceFound(late);
        manager.connect();
        assertFoundDevice();
    }

    private void assertFoundDevice() throws InterruptedException {
        // Discovery results and the device's replies arrive asynchronously, so the test polls
        // until a current device is set.
        waitFor(() -> WAApplication.instance.currentDevice != null);
        DeviceItem device = WAApplication.instance.currentDevice;
        assertEquals(standIn.address(), device.ip);
        assertEquals(standIn.getState().uuid, device.uuid);
        assertEquals("Living Room", device.Name);
        // The device's command log must show getStatusEx, meaning the app queried the found
        // device's status.
        assertTrue(standIn.getState().commands.contains("getStatusEx"));
    }

    /** Runs the main looper (where NSD callbacks and HTTP replies come) until the condition holds. */
}
