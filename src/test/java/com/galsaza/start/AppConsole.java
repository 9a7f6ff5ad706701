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
    /** System property: "true" starts the app with its saved device switched off (step "device on" starts it). */
    public static final String DEVICE_OFF_PROPERTY = "omnia.device.off";
    /** The launcher activity, when the manifest names none. */
    static final String LAUNCHER = "com.galsaza.view.pagesmsccontent.MusicContentPagersActivity";

    private static DeviceStandIn device;
    /** A second device that step "device new" puts on the network. */
    private static DeviceStandIn newDevice;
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
        if (Boolean.getBoolean(DEVICE_OFF_PROPERTY)) {
            device.stop();
            System.out.println("(the device is off)");
        }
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
        if (newDevice != null) {
            newDevice.stop();
        }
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
                if (step.trim().matches("device (on|off|new)")) {
                    System.out.println("== " + step.trim() + " ==");
                    if (step.trim().endsWith("new")) {
                        newDevice = DeviceStandIn.start(0, "Kitchen", "FF31F09E-1A5A-4C4B-8A7B-00A0B1C2D3E5");
                        System.out.println("(device stand-in \"Kitchen\" at " + newDevice.address() + ")");
                        console.step("wait 1000");
                    } else {
                        switchDevice(step.trim().endsWith("on"));
                    }
                    continue;
                }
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

    /** Step "device on" / "device off": switches the device stand-in on (at its address) or off. */
    private static void switchDevice(boolean on) throws Exception {
        int port = Integer.parseInt(device.address().substring(device.address().lastIndexOf(':') + 1));
        device.stop();
        if (on) {
            device = DeviceStandIn.start(port);
        }
        System.out.println(on ? "(the device is on at " + device.address() + ")" : "(the device is off)");
    }
}
