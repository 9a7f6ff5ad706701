package com.galsaza.model;

import com.galsaza.utils.cloudRequest.model.CloudDeviceStates;

import org.json.JSONObject;

/**
 * A speaker on the network: its address, its status (devStatus), what it plays (devInfoExt),
 * its cloud state, and the USB / TF-card state of its local media.
 */
public class DeviceItem implements java.io.Serializable {
    public String uuid = "";
    public String Name = "";
    /** "host" or "host:port" of the device's HTTP API. */
    public String ip = "";
    public String project = "";

    public DeviceProperty devStatus = new DeviceProperty();
    public DeviceInfoExt devInfoExt = new DeviceInfoExt();
    /** The device's state as the cloud last reported it; null until known. */
    public CloudDeviceStates cloudDeviceStates;
    private ServicesCapability servicesCapability;

    /** The access PIN has been entered for this device. */
    public boolean checkAccessPin = false;
    /** A USB disk / a TF card is in the device. */
    public boolean usbMode = false;
    public boolean tfMode = false;
    /** Last USB / TF-card reply of the device, e.g. "AXX+USB+001" or "AXX+MMC+FFF". */
    public String tfResult = "";
    /** The iHeartRadio account the device holds, once its user info said it is logged in. */
    public transient com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem iheartradioUser;

    public DeviceItem() {
    }

    public DeviceItem(String ip) {
        this.ip = ip;
    }

    public ServicesCapability getServicesCapability() {
        return servicesCapability;
    }

    /** Takes a getStatusEx reply: the status fields, name, uuid, project and capabilities. */
    public void applyStatus(JSONObject json) {
        devStatus.parse(json);
        uuid = devStatus.uuid;
        Name = devStatus.DeviceName;
        project = devStatus.project;
        devInfoExt.deviceUUID = devStatus.uuid;
        JSONObject services = json.optJSONObject("ServicesCapability");
        if (services != null) {
            servicesCapability = ServicesCapability.parse(services);
        }
    }

    /** Takes a reply to "MCU+USB+GET" / "MCU+MMC+GET": "AXX+USB+001" present, "...+FFF" removed. */
    public void applyMediaState(String reply) {
        if (reply == null) {
            return;
        }
        for (String part : reply.split("&")) {
            part = part.trim();
            if (part.startsWith("AXX+USB+")) {
                usbMode = !part.endsWith("FFF");
                tfResult = part;
            } else if (part.startsWith("AXX+MMC+")) {
                tfMode = !part.endsWith("FFF");
                tfResult = part;
            }
        }
    }
}
