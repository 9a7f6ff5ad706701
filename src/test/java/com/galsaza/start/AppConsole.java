package com.galsaza.start;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    /** System property: the screen's qualifiers over the tall default (e.g. "h320dp": a short screen whose lists scroll). */
    public static final String SCREEN_PROPERTY = "omnia.screen";
    /** System property: the device's stream capability bits (hex, e.g. "0x77fffffe": an older firmware without Qobuz's bit 27). */
    public static final String DEVICE_STREAMS_PROPERTY = "omnia.device.streams";
    /** System property: the services the device lists (its ServicesCapability "streamServices", a JSON array). */
    public static final String DEVICE_SERVICES_PROPERTY = "omnia.device.services";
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
        device = listServices(Wait.startDevice());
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
        if (!System.getProperty(SCREEN_PROPERTY, "").isEmpty()) {
            RuntimeEnvironment.setQualifiers("+" + System.getProperty(SCREEN_PROPERTY));
        }
        // the other app the menu's QQ Music row starts, installed: the runner shows its start
        android.content.ComponentName qqMusic = new android.content.ComponentName("com.tencent.qqmusic", "com.tencent.qqmusic.MainActivity");
        org.robolectric.shadows.ShadowPackageManager apps = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addActivityIfNotPresent(qqMusic);
        android.content.IntentFilter launcher = new android.content.IntentFilter(android.content.Intent.ACTION_MAIN);
        launcher.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        apps.addIntentFilterForActivity(qqMusic, launcher);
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
                if (step.trim().matches("device (new )?(login \\S+ \\S+ \\S+|logout \\S+)")) {
                    // another controller of the device (or of the "device new" one) logs it in to a source (LoginSource) or out of it
                    DeviceStandIn target = step.trim().startsWith("device new ") ? newDevice : device;
                    String[] words = step.trim().replaceFirst("^device new ", "device ").split("\\s+");
                    System.out.println("== " + step.trim() + " ==");
                    if (words.length > 3 && "SoundCloud".equals(words[2])) {
                        // SoundCloud's device login takes the code its sign-in page hands the other controller
                        words = new String[]{words[0], words[1], words[2], "authorization_code",
                                Wait.soundCloudCode(services.url(), words[3], words[4])};
                    } else if (words.length > 3 && java.util.Arrays.asList("CalmRadio", "SoundMachine", "Deezer2").contains(words[2])) {
                        // their device login takes the password encrypted for the device, as the app sends it
                        words[4] = com.j.k.f.LogUtil.encrypt(target.getState().uuid, words[4], config.AppConfig.context);
                    }
                    if (words.length > 3) {
                        System.out.println(standin.DlnaStandIn.of(target).login(words[2], words[3], words[4])
                                ? "(the device is logged in to " + words[2] + ")" : "(the device's login to " + words[2] + " failed)");
                    } else {
                        standin.DlnaStandIn.of(target).setAccount(words[2], null, null);
                    }
                    console.step("wait 1000");
                    continue;
                }
                if (step.trim().equals("standins")) {
                    System.out.println("== standins ==");
                    printStandIns();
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

    /** The device with the services and stream bits of {@value #DEVICE_SERVICES_PROPERTY} and {@value #DEVICE_STREAMS_PROPERTY}, when set. */
    private static DeviceStandIn listServices(DeviceStandIn standIn) {
        if (!System.getProperty(DEVICE_SERVICES_PROPERTY, "").isEmpty()) {
            standIn.setStreamServices(System.getProperty(DEVICE_SERVICES_PROPERTY));
        }
        if (!System.getProperty(DEVICE_STREAMS_PROPERTY, "").isEmpty()) {
            standIn.setStreams(System.getProperty(DEVICE_STREAMS_PROPERTY));
        }
        return standIn;
    }

    /** Step "standins": what the stand-ins hold or received, in brief (the device's state and UPnP side; the cloud, statistics and S3). */
    private static void printStandIns() {
        for (DeviceStandIn standIn : newDevice == null ? new DeviceStandIn[]{device} : new DeviceStandIn[]{device, newDevice}) {
            DeviceStandIn.State s = standIn.getState();
            System.out.println("(device \"" + s.name + "\": mode " + s.mode + ", EQ " + (s.eqEnabled ? "on " : "off ") + s.eqPreset
                    + " " + java.util.Arrays.toString(s.eqBands) + " of " + s.eqPresets.keySet() + ", MQA " + s.mqaReceiverCap
                    + ", SPDIF " + s.spdifResolution + ", coax " + s.coaxResolution + ", aux out " + s.auxOutType
                    + ", volume control " + s.volumeControl + ", auto sense " + s.autoSense + ", TuneIn token " + s.tuneinToken
                    + ", setup stops " + s.easyLinkStopCount + ", " + s.commands.size() + " commands)");
            System.out.println("(device \"" + s.name + "\" UPnP: " + standin.DlnaStandIn.of(standIn) + ")");
        }
        for (standin.CloudStandIn.Request r : cloud.requests()) {
            System.out.println("(cloud: " + r.path + (r.signed ? " signed " : " unsigned ") + brief(r.body) + ")");
        }
        for (com.google.gson.JsonArray batch : stats.batches()) {
            StringBuilder events = new StringBuilder();
            batch.forEach(e -> events.append(events.length() == 0 ? "" : ", ").append(e.getAsJsonObject().get("action").getAsString())
                    .append(' ').append(brief(String.valueOf(e.getAsJsonObject().get("data")))));
            System.out.println("(statistics: " + batch.size() + " events: " + events + ")");
        }
        for (standin.S3StandIn.Upload u : s3.uploads()) {
            System.out.println("(S3: " + u.bucket + "/" + u.key + ", " + u.content.length + " bytes)");
        }
    }

    /** The text on one line, cut to 80 characters. */
    private static String brief(String text) {
        String line = String.valueOf(text).replaceAll("\\s+", " ");
        return line.length() <= 80 ? line : line.substring(0, 77) + "...";
    }

    /** Step "device on" / "device off": switches the device stand-in on (at its address) or off. */
    private static void switchDevice(boolean on) throws Exception {
        int port = Integer.parseInt(device.address().substring(device.address().lastIndexOf(':') + 1));
        device.stop();
        if (on) {
            device = listServices(DeviceStandIn.start(port));
        }
        System.out.println(on ? "(the device is on at " + device.address() + ")" : "(the device is off)");
    }
}
