package config;

/**
 * The app's configuration: switches and shared values that the pages and managers read.
 */
public class AppConfig {
    /** The device runs in its alternate mode set (DeviceState.isReady). */
    public static boolean useAlternateMode = false;
    /** The device has an external Bluetooth input besides its own. */
    public static boolean supportExternBluetooth = false;
}
