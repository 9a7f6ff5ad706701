package com.galsaza.start;

import static org.junit.Assert.assertEquals;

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
import testsupport.Wait;

/**
 * The app's start (README, "Start"), run by {@code build/start.sh}; not part of the test run
 * (surefire's default includes don't name it). Starts the stand-ins, launches the launcher activity,
 * prints its screen and runs the steps of the file named by the system property
 * {@value #STEPS_PROPERTY}, printing the screen after each. A tall screen (h1200dp) lays out long
 * lists and menus whole. The device stand-in is the saved device and is announced on the network
 * stand-in (NsdStandIn) that the app's discovery sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", shadows = standin.NsdStandIn.class)
public class AppConsole {

    /** System property: the path of the steps file (none: only the first screen is printed). */
    public static final String STEPS_PROPERTY = "omnia.steps";
    /** The launcher activity, when the manifest names none. */
    static final String LAUNCHER = "com.galsaza.view.pagesmsccontent.MusicContentPagersActivity";

    private static DeviceStandIn device;
    /** The music services' web APIs; start() points the services' hosts at it (omnia.services.url). */
    private static standin.MusicServicesStandIn services;
    /** The cloud (version checks), the statistics server and S3 (log upload); start() points the app at each. */
    private static standin.CloudStandIn cloud;
    private static standin.StatsStandIn stats;
    private static standin.S3StandIn s3;

    @BeforeClass
    public static void startStandIns() throws Exception {
        device = Wait.startDevice();
        System.out.println("(device stand-in \"" + device.getState().name + "\" at " + device.address() + ")");
        services = standin.MusicServicesStandIn.start();
        System.out.println("(music-services stand-in at " + services.url() + ")");
        cloud = standin.CloudStandIn.start();
        stats = standin.StatsStandIn.start();
        s3 = standin.S3StandIn.start();
        System.out.println("(cloud stand-in at " + cloud.url() + ", statistics stand-in at " + stats.url() + ", S3 stand-in on port " + s3.port() + ")");
    }

    @AfterClass
    public static void stopStandIns() {
        Wait.stopDevice(device);
        services.stop();
        cloud.stop();
        stats.stop();
        s3.stop();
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
