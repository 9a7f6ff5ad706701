package com.galsaza.view.pagesdevcenter;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galsaza.app.WAApplication;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesdevcenter.local.LocalSettingActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.DeviceStandIn;
import testsupport.Wait;

/**
 * The device's settings pages against the device stand-in, driven as the start command drives
 * them: from the side menu's settings entry (LocalSettingActivity), by clicks on what the screen shows.
 */
public abstract class DevicePageTestBase {
    protected static DeviceStandIn standIn;
    protected ConsoleDriver console;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeClass
    public static void startDevice() throws Exception {
        standIn = Wait.startDevice();
    }

    @AfterClass
    public static void stopDevice() {
        Wait.stopDevice(standIn);
    }

    @Before
    public void openSettings() throws Exception {
        waitFor(() -> !WAApplication.instance.currentDevice.uuid.isEmpty());
        console = new ConsoleDriver(new PrintStream(output, true, "UTF-8"));
        console.launch(new Intent(RuntimeEnvironment.getApplication(), LocalSettingActivity.class));
    }

    protected void step(String step) throws Exception {
        assertTrue(console.step(step));
    }

    protected void assertShows(String text) {
        String screen = console.screen();
        assertTrue("screen lacks " + text + ":\n" + screen, screen.contains(text));
    }

    /** The (topmost) list row showing the text is checked: its next line is the "(selected)" mark. */
    protected void assertSelected(String text) {
        String[] lines = console.screen().split("\n");
        for (int i = lines.length - 2; i >= 0; i--) {
            if (lines[i].contains("\"" + text + "\"")) {
                assertTrue(console.screen(), lines[i + 1].contains("(selected)"));
                return;
            }
        }
        throw new AssertionError("no row " + text + ":\n" + console.screen());
    }

}
