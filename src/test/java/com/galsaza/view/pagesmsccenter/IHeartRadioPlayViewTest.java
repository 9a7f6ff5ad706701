/*
 * Checks that the play view for an iHeartRadio station fetches the device's iHeartRadio account.
 * The account is set on the device, the current track's source type is set to iHeartRadio, and
 * NewPlayControlFragment.forCurrentDevice must then choose IHeartRadioPlayViewFragment. Attaching
 * that fragment to an activity leads to the user name appearing on the app's current device.
 */
package com.galsaza.view.pagesmsccenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;


import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import standin.DeviceStandIn;
import standin.DlnaStandIn;
import testsupport.Wait;

/** The play view of an iHeartRadio station asks the device for its iHeartRadio user and keeps it on the device. */
@RunWith(RobolectricTestRunner.class)
public class IHeartRadioPlayViewTest {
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
    public void playViewStoresTheDevicesUser() throws Exception {
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty()
                && WAApplication.instance.getCurrentDlnaHelper() != null);
        // The account lives on the device, so the only way the app can know "ann" is to ask the
        // device for it.
        DlnaStandIn.of(standIn).setAccount("iHeartRadio", "ann", "tok");
        // The source type is set directly on the cached album info, which is what steers
        // forCurrentDevice to the iHeartRadio fragment.
        WAApplication.instance.currentDevice.devInfoExt.albumInfo.sourceType = "iHeartRadio";
        NewPlayControlFragment playView = NewPlayControlFragment.forCurrentDevice();
        assertTrue(playView instanceof IHeartRadioPlayViewFragment);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, and the test then waits for the fetched
        // user to land on the current device.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, playView).commitNow();
        waitFor(() -> WAApplication.instance.currentDevice.iheartradioUser != null);
        assertEquals("ann", WAApplication.instance.currentDevice.iheartradioUser.userName);
    }
}
