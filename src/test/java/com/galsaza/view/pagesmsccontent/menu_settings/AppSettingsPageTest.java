/*
 * Opens the app settings page from the side menu and checks its rows and linked pages, then the
 * firmware and app version checks answered by CloudStandIn. step, assertShows and console are
 * inherited from DevicePageTestBase.
 */
package com.galsaza.view.pagesmsccontent.menu_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Wait.waitFor;

import com.galsaza.view.pagesdevcenter.DevicePageTestBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudStandIn;

/** The app settings page (from the side menu's settings) and the cloud's version checks. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsPageTest extends DevicePageTestBase {
    /**
     * One cloud instance serves every test in the class, started before the first test and stopped
     * after the last.
     */
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Test
    public void rowsShowAndOpenTheirPages() throws Exception {
        step("click App settings");
        assertShows("\"Version\"");
        assertShows("\"1.0.0\"");
        assertShows("\"Send us feedback\"");
        assertShows("\"About Omnia\"");
        step("click Privacy Policy");
        assertShows("\"https://www.example.com/en/privacy\"");
        step("back");
        step("click About Omnia");
        assertShows("\"https://www.example.com/en/about\"");
    }

    @Test
    public void versionChecksShowWhatTheCloudComputed() throws Exception {
        step("click Check for firmware update");
        waitFor(() -> console.screen().contains("New firmware available: 4.6.500000"));
        step("click App settings");
        step("click Version");
        waitFor(() -> console.screen().contains("New version available: 1.2.0"));
        // The newest request the cloud recorded must be the app version check, signed, with the
        // app id in its JSON body.
        CloudStandIn.Request check = cloud.requests().get(cloud.requests().size() - 1);
        assertEquals("/v1/rest/api/checkAppVersion", check.path);
        assertTrue(check.signed);
        assertTrue(check.body, check.body.contains("\"appId\":\"omnia-android\""));
    }
}
