package com.galsaza.start;

import static org.junit.Assert.assertEquals;

import com.galsaza.app.WAApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import standin.DeviceStandIn;

/**
 * The app's start (README, "Start"), run by {@code build/start.sh}; not part of the test run
 * (surefire's default includes don't name it). Starts the stand-ins, launches the launcher activity,
 * prints its screen and runs the steps of the file named by the system property
 * {@value #STEPS_PROPERTY}, printing the screen after each. A tall screen (h1200dp) lays out long
 * lists and menus whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AppConsole {

    /** System property: the path of the steps file (none: only the first screen is printed). */
    public static final String STEPS_PROPERTY = "omnia.steps";
    /** The launcher activity, when the manifest names none. */
    static final String LAUNCHER = "com.galsaza.view.pagesmsccontent.MusicContentPagersActivity";

    private static DeviceStandIn device;

    @BeforeClass
    public static void startStandIns() throws Exception {
        device = DeviceStandIn.start();
        System.setProperty(WAApplication.DEVICE_ADDRESS_PROPERTY, device.address());
        System.out.println("(device stand-in \"" + device.getState().name + "\" at " + device.address() + ")");
    }

    @AfterClass
    public static void stopStandIns() {
        System.clearProperty(WAApplication.DEVICE_ADDRESS_PROPERTY);
        device.stop();
    }

    @Test
    public void start() throws Exception {
        String stepsFile = System.getProperty(STEPS_PROPERTY, "");
        List<String> steps = stepsFile.isEmpty() ? Collections.emptyList()
                : Files.readAllLines(Paths.get(stepsFile), StandardCharsets.UTF_8);
        ConsoleDriver console = new ConsoleDriver(System.out);
        console.launch(ConsoleDriver.launcherIntent(LAUNCHER));
        int failed = 0;
        for (String step : steps) {
            try {
                if (!console.step(step)) {
                    break;
                }
            } catch (Exception | Error e) {
                failed++;
                System.out.println("step failed: " + step);
                e.printStackTrace(System.out);
            }
        }
        assertEquals("steps failed", 0, failed);
    }
}
