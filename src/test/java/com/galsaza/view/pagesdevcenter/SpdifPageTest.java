package com.galsaza.view.pagesdevcenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coax resolution page: the device's "hz:bit:fixed"; a new one set through the test audio. */
@RunWith(RobolectricTestRunner.class)
public class SpdifPageTest extends DevicePageTestBase {

    @Test
    public void showsTheResolutionAndSetsTheTestedOne() throws Exception {
        step("click Audio Settings");
        step("click Coax Output Resolution");
        assertShows("[x] \"48 kHz\" #rbh_48");
        assertShows("[x] \"16 bits\" #rbb_16");

        step("click 96 kHz");
        step("click 24 bits");
        assertShows("24 bits / 96 kHz");
        step("click Play test audio");
        step("click Yes, I can hear it");
        step("click Done");
        assertEquals("96000:24:0", standIn.getState().coaxResolution);
        assertShows("[x] \"96 kHz\" #rbh_96");
    }
}
