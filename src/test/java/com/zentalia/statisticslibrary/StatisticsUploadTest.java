/*
 * Runs StatisticManager and TrackReporter against StatsStandIn, which records config requests and
 * event batches, and S3StandIn, which records uploads. Before each test, turning the debug switch
 * off triggers a config fetch, and the test waits until a new request is recorded. One test checks
 * that events reach the server in batches of 20 and that the login event carries its source. The
 * other submits feedback through ContainerActivity and checks that the uploaded zip holds the log
 * only in AES-CBC encrypted form.
 */
package com.zentalia.statisticslibrary;

import static testsupport.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galsaza.presenter.autotrack.TrackReporter;
import com.galsaza.start.ConsoleDriver;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.google.gson.JsonArray;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.S3StandIn;
import standin.StatsStandIn;

/** StatisticManager as the app starts it: event batches to the statistics server, a log upload to S3. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {
    private static StatsStandIn stats;
    private static S3StandIn s3;

    @BeforeClass
    public static void startStandIns() throws Exception {
        stats = StatsStandIn.start();
        s3 = S3StandIn.start();
    }

    @AfterClass
    public static void stopStandIns() {
        stats.stop();
        s3.stop();
    }

    /** The app's config comes from this stand-in (a refresh, as the debug switch asks one, in case an
     * earlier app's request is still out). */
    @Before
    public void fetchConfig() throws Exception {
        // Counted beforehand, so only a request made after this point satisfies the wait.
        int before = stats.configRequests().size();
        StatisticManager.getInstance().setSwitchDebug(false, RuntimeEnvironment.getApplication());
        waitFor(() -> stats.configRequests().size() > before);
        Thread.sleep(300); // the config is applied after it came
    }

    @Test
    public void eventsReachTheServerInTheirBatches() throws Exception {
        // The login event is checked on its own first; the error reports that follow start the
        // batch count.
        TrackReporter.getInstance().reportLogin("newTuneIn", "success", 1234, "");
        waitFor(() -> actions().contains("UserLogin"));
        // Nineteen errors are queued, and half a second later none has reached the server; the
        // twentieth flushes them, and the last batch holds exactly 20 entries.
        for (int i = 0; i < 19; i++) {
            TrackReporter.getInstance().reportRequestError("dev-1", "getStatusEx", "connection refused");
        }
        Thread.sleep(500);
        assertFalse(actions().contains("RequestHTTPCommand")); // the delay queue waits for 20
        TrackReporter.getInstance().reportRequestError("dev-1", "getStatusEx", "connection refused");
        waitFor(() -> actions().contains("RequestHTTPCommand"));
        JsonArray batch = stats.batches().get(stats.batches().size() - 1);
        assertEquals(20, batch.size());
        // The login reported with "newTuneIn" arrives with "TuneIn" as the source in its data
        // object.
        assertEquals("TuneIn", stats.batches().stream().flatMap(b -> b.asList().stream())
                .filter(e -> e.getAsJsonObject().get("action").getAsString().equals("UserLogin"))
                .findFirst().get().getAsJsonObject().getAsJsonObject("data").get("source").getAsString());
    }

    @Test
    public void feedbackLogUploadReachesS3Encrypted() throws Exception {
        ConsoleDriver console = new ConsoleDriver(new PrintStream(new java.io.ByteArrayOutputStream(), true, "UTF-8"));
        // The feedback page is opened by its fragment tag; typed text and Send must lead to the
        // "Thank you!" screen.
        console.launch(new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra(ContainerActivity.FRAGMENT_TAG, "send_us_deedback"));
        assertTrue(console.step("type feedback_content The radio stops after a minute"));
        assertTrue(console.step("click Send"));
        waitFor(() -> console.screen().contains("Thank you!"));
        // The first recorded upload must go to StatsStandIn.BUCKET under S3Logs/ and carry the
        // feedback text as a metadata header.
        S3StandIn.Upload upload = s3.uploads().get(0);
        assertEquals(StatsStandIn.BUCKET, upload.bucket);
        assertTrue(upload.key.startsWith("S3Logs/"));
        assertTrue(upload.headers.containsKey("x-amz-meta-x-feedback-content"));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.content));
        ZipEntry entry = zip.getNextEntry();
        assertEquals("feedback.txt", entry.getName());
        // The rest of the first entry; it is read as ISO-8859-1 so every byte maps to a character,
        // and the typed words must not appear in it.
        byte[] stored = zip.readAllBytes();
        assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("radio stops"));
        // Decrypting with the test's fixed key and IV, using CBC with PKCS5 padding, must reveal
        // the typed text.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("zentalia-log-key".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("zentalia-log-iv0".getBytes(StandardCharsets.UTF_8)));
        assertTrue(new String(cipher.doFinal(stored), StandardCharsets.UTF_8).contains("The radio stops after a minute"));
    }

    /**
     * Flattens all recorded batches, in the order they arrived, into their action names.
     */
    private static List<String> actions() {
        return stats.batches().stream().flatMap(b -> b.asList().stream())
                .map(e -> e.getAsJsonObject().get("action").getAsString()).collect(java.util.stream.Collectors.toList());
    }

}
