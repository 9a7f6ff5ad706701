package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsaza.app.WAApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.DeviceStandIn;

/** What the tests share: waiting on the main looper, and the device stand-in as the app's device. */
public final class Wait {
    private Wait() {
    }

    /** Runs the main looper (its clock moves on too), then checks the condition; ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
}
