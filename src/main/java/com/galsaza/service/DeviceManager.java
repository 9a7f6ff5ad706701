package com.galsaza.service;

import android.text.TextUtils;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.errordevice.ErrorDeviceRegistry;
import com.galsaza.view.dlg.BleDeviceDialog;
import com.galsaza.utils.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The devices found on the network, by uuid. A found device is connected (its getStatusEx read,
 * its device service and DLNA helper started) and becomes the current device when the app has
 * none.
 */
public class DeviceManager {
    private final Map<String, DeviceItem> devices = new HashMap<>();

    /**
     * Takes a found device; a device already known (or the current one, same uuid or address) only
     * gets its new address.
     */
    public void addDevice(final DeviceItem device) {
        final WAApplication app = WAApplication.instance;
        final String key = device.uuid;
        synchronized (this) {
            DeviceItem known = devices.get(key);
            DeviceItem current = app.currentDevice;
            if (known == null && current != null
                    && (device.ip.equals(current.ip) || (!TextUtils.isEmpty(key) && key.equals(current.uuid)))) {
                known = current;
            }
            if (known != null) {
                known.ip = device.ip;
                // a device the app could not reach is back on the network
                ErrorDeviceRegistry.getInstance().recheck(known);
                return;
            }
            devices.put(key, device);
        }
        app.connectDevice(device, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                synchronized (DeviceManager.this) {
                    devices.remove(key);
                    devices.put(device.uuid, device);
                }
                if (app.currentDevice == null) {
                    app.currentDevice = device;
                } else {
                    // a new device besides the one the app controls: offer to set it up
                    BleDeviceDialog.show(device);
                }
            }

            @Override
            public void onFailure(Exception e) {
                synchronized (DeviceManager.this) {
                    devices.remove(key);
                }
                AppLog.e("NSD-SERVICE", "DeviceManager: cannot connect " + device.ip + ": " + e);
            }
        });
    }

    /** Forgets the device, stops its DLNA helper and device service; the current device is cleared. */
    public void removeDevice(String uuid) {
        DeviceItem device;
        synchronized (this) {
            device = devices.remove(uuid);
        }
        if (device == null) {
            return;
        }
        DlnaServiceProviderPool.getInstance().removeDlnaHelper(uuid);
        DeviceServiceManager.getInstance().removeService(uuid);
        WAApplication app = WAApplication.instance;
        if (app.currentDevice == device) {
            app.currentDevice = null;
        }
    }
}
