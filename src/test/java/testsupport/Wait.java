package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.omnia.R;
import com.galsaza.service.DlnaHelper;
import com.galsaza.service.callback.MapResultCallback;

import org.robolectric.Robolectric;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.DeviceStandIn;

/** What the tests share: waiting on the main looper, the device stand-in as the app's device, a host for pages. */
public final class Wait {
    private Wait() {
    }

    /**
     * Runs the main looper (its clock moves on about as fast as real time), then checks the
     * condition; twenty seconds at most.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts a device stand-in and points the app's device address at it. */
    public static DeviceStandIn startDevice() throws Exception {
        DeviceStandIn standIn = DeviceStandIn.start();
        System.setProperty(WAApplication.DEVICE_ADDRESS_PROPERTY, standIn.address());
        return standIn;
    }

    public static void stopDevice(DeviceStandIn standIn) {
        System.clearProperty(WAApplication.DEVICE_ADDRESS_PROPERTY);
        standIn.stop();
    }

    /** The device's current queue (its QueueContext XML), read over UPnP; "" when it has none. */
    public static String currentQueue() throws Exception {
        DlnaHelper helper = WAApplication.instance.getCurrentDlnaHelper();
        Object[] result = new Object[1];
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            result[0] = null;
            helper.queryQueueContext("CurrentQueue", new MapResultCallback() {
                @Override
                public void onSuccess(Map map) {
                    result[0] = String.valueOf(map.get("QueueContext"));
                }

                @Override
                public void onFailure(Throwable error) {
                    result[0] = "";
                }
            });
            waitFor(() -> result[0] != null);
            if (!"".equals(result[0]) || System.currentTimeMillis() > end) {
                return String.valueOf(result[0]);
            }
        }
    }

    /** An activity whose content is the content area (R.id.vfrag), once the app reaches its device. */
    public static AppCompatActivity openHost() throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.vfrag);
        activity.setContentView(content);
        waitFor(() -> WAApplication.instance.getCurrentDlnaHelper() != null);
        return activity;
    }

    /** The device's current queue browsed through the app's UPnP control point. */
    public static SourceCurrentQueueItem browseCurrentQueue(DlnaHelper helper) throws InterruptedException {
        Object[] browsed = new Object[1];
        helper.browseCurrentQueue(new DlnaHelper.BrowseQueueCallback() {
            @Override
            public void onSuccess(SourceCurrentQueueItem item) {
                browsed[0] = item;
            }

            @Override
            public void onFailure(Throwable error) {
                browsed[0] = error;
            }
        });
        waitFor(() -> browsed[0] != null);
        assertTrue(String.valueOf(browsed[0]), browsed[0] instanceof SourceCurrentQueueItem);
        return (SourceCurrentQueueItem) browsed[0];
    }

    /**
     * Submits a stand-in's web sign-in page (at pageUrl; the user's name goes in userField) as its
     * form sends it: the callback address the page then sends the browser to, or null when it shows none.
     */
    public static String signInCallback(String pageUrl, String userField, String user, String password, String redirectUri) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(pageUrl).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write((userField + "=" + java.net.URLEncoder.encode(user, "UTF-8") + "&password=" + java.net.URLEncoder.encode(password, "UTF-8")
                + "&redirect_uri=" + java.net.URLEncoder.encode(redirectUri, "UTF-8")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("id=\"callback\" href=\"([^\"]+)\"")
                    .matcher(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : null;
        }
    }

    /** A SoundCloud authorization code for the user, from the stand-in's sign-in page (as its form sends it); "" when refused. */
    public static String soundCloudCode(String servicesUrl, String user, String password) throws Exception {
        String callback = signInCallback(servicesUrl + "/secure.soundcloud.com/authorize", "username", user, password,
                com.common.auth.url.LoginUrlProvider.REDIRECT_URI);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("code=([0-9a-f]+)").matcher(callback == null ? "" : callback);
        return m.find() ? m.group(1) : "";
    }
}
