/*
 * On the EQ page, checks that Flat starts selected and that clicking Rock loads that preset on the
 * device and shows its band value 65. One "+" click then gives 70 on the device, turns the preset
 * into "Custom" and broadcasts eqband.change with EQBAND "Custom". Save stores "Custom" among the
 * device's presets.
 */
package com.galsaza.view.pagesdevcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The EQ page: the device's presets and bands; a preset loaded, a band raised, "Custom" saved. */
@RunWith(RobolectricTestRunner.class)
public class EqPageTest extends DevicePageTestBase {

    @Test
    public void loadsAPresetChangesABandAndSavesCustom() throws Exception {
        step("click EQ");
        assertSelected("Flat");
        assertShows("\"Rock\" #tv_eq_preset");

        step("click Rock");
        assertEquals("Rock", standIn.getState().eqPreset);
        assertSelected("Rock");
        assertShows("\"65\" #tv_band_value");

        step("click +");
        // The wait step lets 700 ms pass before the band and preset are read back from the device.
        step("wait 700");
        assertEquals(70, standIn.getState().eqBands[0]);
        assertEquals("Custom", standIn.getState().eqPreset);
        assertSelected("Custom");
        assertShows("\"70\" #tv_band_value");
        // Only the last broadcast is checked, so it must be the band change made by the "+" click.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("eqband.change", last.getAction());
        assertEquals("Custom", last.getStringExtra("EQBAND"));

        step("click Save");
        assertTrue(standIn.getState().eqPresets.containsKey("Custom"));
    }
}
