/*
 * Keeps one DeviceService per device uuid in one shared instance; every accessor is synchronized
 * on it, so lookups, replacements and removals from different threads never interleave.
 */
package com.galsaza.service;

import com.galsaza.model.DeviceItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The {@link DeviceService} of each connected device, by device uuid.
 */
public class DeviceServiceManager {
    private static final DeviceServiceManager instance = new DeviceServiceManager();
    private final Map<String, DeviceService> services = new HashMap<>();

    private DeviceServiceManager() {
    }

    public static DeviceServiceManager getInstance() {
        return instance;
    }

    public synchronized DeviceService getService(String uuid) {
        return services.get(uuid);
    }

    /** The device's service, made on first use. */
    public synchronized DeviceService addService(DeviceItem device) {
        DeviceService service = services.get(device.uuid);
        // Compared by identity: when the same uuid comes back as a different DeviceItem object,
        // the old service is replaced, so its control client is built on the object just passed
        // in.
        if (service == null || service.getDevice() != device) {
            service = new DeviceService(device);
            services.put(device.uuid, service);
        }
        return service;
    }

    public synchronized void removeService(String uuid) {
        services.remove(uuid);
    }
}
