/*
 * Opens the MQA page from Audio Settings, expects "Decoder and renderer" as the capability, and
 * picks "Renderer only" in the popup.
 */
package com.galsaza.view.pagesdevcenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MQA page: the device's capability; another one picked in the capability popup. */
@RunWith(RobolectricTestRunner.class)
public class MqaPageTest extends DevicePageTestBase {

    @Test
    public void showsTheCapabilityAndPicksAnother() throws Exception {
        step("click Audio Settings");
        step("click MQA Core Decoder Beta");
        assertShows("\"Decoder and renderer\" #tv_more");

        step("click MQA Capabilities");
        assertSelected("Decoder and renderer");
        step("click Renderer only");
        // The device stores the picked capability as "3", and the page row then reads "Renderer
        // only".
        assertEquals("3", standIn.getState().mqaReceiverCap);
        assertShows("\"Renderer only\" #tv_more");
    }
}
