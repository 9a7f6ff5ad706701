/*
 * Opens Audio input from the settings page and expects Line In to be listed with the auto-sense
 * switch on. It then clicks Optical and checks both the mode stored on the device and the selected
 * row.
 */
package com.galsaza.view.pagesdevcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.galsaza.omnia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The audio input page: the device's input sources and auto sense; a source picked. */
@RunWith(RobolectricTestRunner.class)
public class AudioInputPageTest extends DevicePageTestBase {

    @Test
    public void listsTheInputsAndSwitchesTheDevice() throws Exception {
        step("click Audio input");
        assertShows("\"Line In\" #tv_source_name");
        assertTrue(((Switch) console.top().findViewById(R.id.onOff)).isChecked());

        step("click Optical");
        // The device keeps the mode as lower-case "optical", although the row reads "Optical".
        assertEquals("optical", standIn.getState().mode);
        assertSelected("Optical");
    }
}
