/*
 * Drives the Access PIN entry three times against the device. A two-digit PIN leaves Confirm
 * disabled. A wrong four-digit PIN gets no token and leaves the PIN entry on the page. The
 * device's PIN stores the issued token for the device's uuid and removes the entry.
 */
package com.galsaza.view.pagesdevcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.DeviceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The access PIN: a short PIN cannot be sent, a wrong one is refused, the device's one unlocks it. */
@RunWith(RobolectricTestRunner.class)
public class EnterPinTest extends DevicePageTestBase {

    @Test
    public void refusesShortAndWrongPinsAndTakesTheRightOne() throws Exception {
        DeviceItem device = WAApplication.instance.currentDevice;
        step("click Access PIN");
        step("type edit_pin 12");
        // The screen marks a disabled view with "(disabled)", so this checks that two digits are
        // too short to send.
        assertShows("\"Confirm\" #button (disabled)");

        step("type edit_pin 9999");
        step("click Confirm");
        // After the wrong PIN the device has issued no token, the device item stays unchecked, and
        // the PIN entry is still listed.
        assertNull(standIn.getState().accessToken);
        assertFalse(device.checkAccessPin);
        assertShows("\"Access PIN\" #tv_setting_pin");

        step("click Access PIN");
        step("type edit_pin 1234");
        step("click Confirm");
        String token = standIn.getState().accessToken;
        // The token the device issued for the right PIN is the same one DeviceStore now keeps
        // under the device's uuid.
        assertEquals(token, DeviceStore.getToken(device.uuid));
        assertTrue(device.checkAccessPin);
        assertFalse(console.screen().contains("#tv_setting_pin"));
    }
}
