/*
 * Drives DeviceActions against a DeviceStandIn started once for the class. The app's current
 * device must already point at it. The test first waits for the device's uuid and name to be
 * filled in. It then switches the play mode, loads the "Rock" EQ preset and reads the bands back,
 * checking each step against the device's recorded state.
 */
package com.galsaza.action;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpCallback;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DeviceStandIn;
import testsupport.Wait;

/** The device's HTTP API against the device stand-in, reached through the app's saved-device setting. */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionsTest {
    /**
     * Shared by every test in the class; it is started before the first and stopped after the
     * last.
     */
    private static DeviceStandIn standIn;

    @BeforeClass
    public static void startDevice() throws Exception {
        standIn = Wait.startDevice();
    }

    @AfterClass
    public static void stopDevice() {
        Wait.stopDevice(standIn);
    }

    @Test
    public void switchesInputSourceAndLoadsEqPreset() throws Exception {
        DeviceItem device = WAApplication.instance.currentDevice;
        // The current device is expected to carry the DeviceStandIn's address before any action is
        // sent.
        assertEquals(standIn.address(), device.ip);
        // The uuid is filled in asynchronously, so the test waits before comparing it.
        waitFor(() -> !device.uuid.isEmpty());
        assertEquals(standIn.getState().uuid, device.uuid);
        assertEquals("Living Room", device.Name);

        DeviceActions.switchPlayMode(device, "line-in");
        // The switch is checked on the device's state, not through a callback.
        waitFor(() -> "line-in".equals(standIn.getState().mode));

        // A one-element array lets the anonymous callback hand its result back to the test thread.
        Object[] reply = new Object[1];
        DeviceActions.loadPresetEq(device, "Rock", new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(Exception e) {
                // A failure is stored as well, so the wait ends and the assertion below prints the
                // exception.
                reply[0] = e;
            }
        });
        waitFor(() -> reply[0] != null);
        assertTrue(String.valueOf(reply[0]), reply[0] instanceof ActionResponse);
        assertEquals("Rock", standIn.getState().eqPreset);
        // Loading a preset must copy that preset's band values into the device's current bands.
        assertArrayEquals(standIn.getState().eqPresets.get("Rock"), standIn.getState().eqBands);

        Object[] bands = new Object[1];
        // Only onSuccess is overridden, so a failure leaves bands[0] null and the wait does not
        // end.
        DeviceActions.getEqBand(device, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                bands[0] = response;
            }
        });
        waitFor(() -> bands[0] != null);
        JSONObject eq = new JSONObject(((ActionResponse) bands[0]).body);
        assertEquals("Rock", eq.getString("Name"));
        // The reply's first EQBand entry must hold the value 65.
        assertEquals(65, eq.getJSONArray("EQBand").getJSONObject(0).getInt("value"));
    }

    /** Runs the main looper (where the replies are delivered) until the condition holds. */
}
