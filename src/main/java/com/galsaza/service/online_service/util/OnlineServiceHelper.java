package com.galsaza.service.online_service.util;

import android.net.nsd.NsdServiceInfo;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.online_service.modle.OnlineResolvedServiceInfoItem;

import java.nio.charset.StandardCharsets;

/**
 * Turns a resolved NSD service into a device item and hands it to the app's device manager.
 */
public class OnlineServiceHelper {
    private static final OnlineServiceHelper instance = new OnlineServiceHelper();

    private OnlineServiceHelper() {
    }

    public static OnlineServiceHelper getInstance() {
        return instance;
    }

    /** Name, host and port of the resolved service, and the uuid from its TXT record. */
    public OnlineResolvedServiceInfoItem parseServiceInfo(NsdServiceInfo serviceInfo) {
        OnlineResolvedServiceInfoItem item = new OnlineResolvedServiceInfoItem();
        item.ServiceName = serviceInfo.getServiceName();
        item.host = serviceInfo.getHost() == null ? "" : serviceInfo.getHost().getHostAddress();
        item.port = serviceInfo.getPort();
        byte[] uuid = serviceInfo.getAttributes().get("uuid");
        item.uuid = uuid == null ? "" : new String(uuid, StandardCharsets.UTF_8);
        return item;
    }

    /** Makes the resolved device known to the app (host:port is its HTTP API address). */
    public void handleResolvedItem(OnlineResolvedServiceInfoItem item) {
        DeviceItem device = new DeviceItem(item.host + ":" + item.port);
        device.uuid = item.uuid;
        WAApplication.deviceManager.addDevice(device);
    }
}
