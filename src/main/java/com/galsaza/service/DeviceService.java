package com.galsaza.service;

import com.common.device.client.DeviceControlClient;
import com.galsaza.model.DeviceItem;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/**
 * The app's connection to one device, kept by {@link DeviceServiceManager} per device uuid.
 */
public class DeviceService {
    private final DeviceItem device;
    private final DeviceControlClient controlClient;

    public DeviceService(DeviceItem device) {
        this.device = device;
        this.controlClient = new DeviceControlClient(device);
    }

    public DeviceItem getDevice() {
        return device;
    }

    public DeviceControlClient getControlClient() {
        return controlClient;
    }

    /** Answer of the device's Douban login query. */
    public interface DoubanLoginListener {
        void onFailure(Throwable throwable);

        void onSuccess(SourceItemDouban item);
    }
}
