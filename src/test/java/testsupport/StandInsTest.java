package testsupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.DeviceStandIn;
import standin.MusicServicesStandIn;

/** A test class with the device stand-in (the app's saved device) and the music-services stand-in up. */
public abstract class StandInsTest {
    protected static DeviceStandIn standIn;
    protected static MusicServicesStandIn services;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIn = Wait.startDevice();
        services = MusicServicesStandIn.start();
    }

    @AfterClass
    public static void stopStandIns() {
        services.stop();
        Wait.stopDevice(standIn);
    }
}
