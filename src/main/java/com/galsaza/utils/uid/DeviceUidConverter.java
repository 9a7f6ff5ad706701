package com.galsaza.utils.uid;

import java.util.Locale;

/**
 * The device's uuid as the cloud names it (its deviceUid): without the "uuid:" prefix and the
 * dashes, in upper case; "FF31F09E-1A5C-..." and "uuid:ff31f09e1a5c..." are one device.
 */
public class DeviceUidConverter {
    private static final DeviceUidConverter instance = new DeviceUidConverter();

    public static DeviceUidConverter getInstance() {
        return instance;
    }

    public String convert(String uuid) {
        if (uuid == null) {
            return "";
        }
        String uid = uuid.trim();
        if (uid.regionMatches(true, 0, "uuid:", 0, 5)) {
            uid = uid.substring(5);
        }
        return uid.replace("-", "").toUpperCase(Locale.US);
    }
}
