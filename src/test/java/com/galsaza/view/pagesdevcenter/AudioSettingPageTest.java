/*
 * Opens Audio Settings and checks the aux level, volume limit and MQA values the device reports.
 * It then turns the fixed-volume switch on.
 */
package com.galsaza.view.pagesdevcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import android.widget.Switch;

import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The audio settings hub: the device's aux level, volume limit and MQA state; fixed volume turned on. */
@RunWith(RobolectricTestRunner.class)
public class AudioSettingPageTest extends DevicePageTestBase {

    @Test
    public void showsTheDeviceAndTurnsFixedVolumeOn() throws Exception {
        step("click Audio Settings");
        assertShows("\"2 Vrms\" #tv_more1");
        assertShows("\"100%\" #tv_more2");
        assertShows("\"On\" #tv_more6");
        Switch fixed = console.top().findViewById(R.id.onOff);
        assertTrue(!fixed.isChecked());

        step("click onOff");
        // The switch change reaches the device later, so the test waits for volumeControl to
        // become 1. Only then does it check the switch and the app's cached
        // devStatus.volum_control.
        waitFor(() -> standIn.getState().volumeControl == 1);
        assertTrue(fixed.isChecked());
        assertEquals(1, WAApplication.instance.currentDevice.devStatus.volum_control);
    }
}
