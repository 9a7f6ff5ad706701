package com.common.device.client;

import com.galsaza.action.DeviceActions;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ActionResponse;
import com.galsaza.utils.http.HttpCallback;

/**
 * Sends the device's MCU pass-through commands (e.g. "MCU+USB+GET&MCU+MMC+GET&") over its HTTP
 * API; the USB / TF-card replies ("AXX+USB+001", "AXX+MMC+FFF") update the device's media state.
 */
public class DeviceControlClient {
    private final DeviceItem device;

    public DeviceControlClient(DeviceItem device) {
        this.device = device;
    }

    public void sendCommand(String command) {
        DeviceActions.sendCommand(device, command, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                if (response instanceof ActionResponse) {
                    device.applyMediaState(((ActionResponse) response).body);
                }
            }
        });
    }
}
