/*
 * Checks that EasylinkStopProxy.stopEasylink delivers its stop request to a running DeviceStandIn.
 * The DeviceStandIn records each command it receives and counts the stop requests.
 */
package com.galsaza.action.easylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.DeviceStandIn;

/** The stop-setup-mode request reaches the device. */
@RunWith(RobolectricTestRunner.class)
public class EasylinkStopProxyTest {

    @Test
    public void stopReachesDevice() throws Exception {
        DeviceStandIn standIn = DeviceStandIn.start();
        try {
            EasylinkStopProxy.stopEasylink(standIn.address(), "http");
            // The request completes asynchronously. Each round pumps the main looper and sleeps 20
            // ms, and the loop gives up after 100 rounds (about 2 s) so the assertions below
            // report the outcome.
            for (int i = 0; i < 100 && standIn.getState().easyLinkStopCount == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals(1, standIn.getState().easyLinkStopCount);
            assertTrue(standIn.getState().commands.contains("EasyLinkResponseStop"));
        } finally {
            standIn.stop();
        }
    }
}
