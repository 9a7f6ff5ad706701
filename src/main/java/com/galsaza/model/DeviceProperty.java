package com.galsaza.model;

import com.galsaza.model.capability.SourceUtils;

import org.json.JSONObject;

/**
 * The device's status as its HTTP API reports it (getStatusEx): identity, firmware, the
 * capability masks and the audio settings.
 */
public class DeviceProperty implements java.io.Serializable {
    public String uuid = "";
    public String DeviceName = "";
    public String firmware = "";
    public String hardware = "";
    public String project = "";
    public String mcu_ver = "";
    public String mac = "";
    /** "http", "https", "https 2.0" or "https 3.0": how the HTTP API is reached. */
    public String security = "http";
    public String wlanFreq;
    public String internet = "0";

    /** Capability masks, read with {@link SourceUtils#parseHexMask}. */
    public int capability;
    public int plm_support;
    public int streams;
    /** -1 when the device does not report it. */
    public int streamAll = -1;
    public int external;

    /** Non-empty when the device has a USB port for local music. */
    public String usb = "";
    /** "1" SPDIF, "2" aux out / line out, "3" Bluetooth / coax, "4"...; "" when unknown. */
    public String audio_output_type = "";
    public int max_volume = 100;
    /** Fixed volume: 1 on, 0 off, -1 when the device has no such setting. */
    public int volum_control = -1;
    public String HiFiSRC_version = "";
    public String new_tunein_preset_and_alarm = "";

    public boolean isInternetAccessed() {
        return "1".equals(internet);
    }

    /** Fills the fields from a getStatusEx reply; keys the reply lacks keep their values. */
    public void parse(JSONObject json) {
        uuid = json.optString("uuid", uuid);
        DeviceName = json.optString("DeviceName", DeviceName);
        firmware = json.optString("firmware", firmware);
        hardware = json.optString("hardware", hardware);
        project = json.optString("project", project);
        mcu_ver = json.optString("mcu_ver", mcu_ver);
        mac = json.optString("MAC", mac);
        security = json.optString("security", security);
        wlanFreq = json.has("wlanFreq") ? json.optString("wlanFreq") : wlanFreq;
        internet = json.optString("internet", internet);
        if (json.has("capability")) {
            capability = (int) SourceUtils.parseHexMask(json.optString("capability"));
        }
        if (json.has("plm_support")) {
            plm_support = (int) SourceUtils.parseHexMask(json.optString("plm_support"));
        }
        if (json.has("streams")) {
            streams = (int) SourceUtils.parseHexMask(json.optString("streams"));
        }
        if (json.has("streams_all")) {
            streamAll = (int) SourceUtils.parseHexMask(json.optString("streams_all"));
        }
        if (json.has("external")) {
            external = (int) SourceUtils.parseHexMask(json.optString("external"));
        }
        usb = json.optString("usb", usb);
        audio_output_type = json.optString("audio_output_type", audio_output_type);
        max_volume = json.optInt("max_volume", max_volume);
        volum_control = json.optInt("volume_control", volum_control);
        HiFiSRC_version = json.optString("HiFiSRC_version", HiFiSRC_version);
        new_tunein_preset_and_alarm = json.optString("new_tunein_preset_and_alarm", new_tunein_preset_and_alarm);
    }

    public static boolean isMuzoProProject(String project) {
        return project != null && project.toUpperCase().startsWith("MUZO_PRO");
    }

    public static boolean isMUZOHomeProject(String project) {
        return project != null && project.toUpperCase().startsWith("MUZO_HOME");
    }

    /** The fan products' project names. */
    public static class Projects {
        public static boolean isFanMirror(String project) {
            return project != null && project.toUpperCase().startsWith("FAN_MIRROR");
        }

        public static boolean isBabyFan(String project) {
            return project != null && project.toUpperCase().startsWith("BABY_FAN");
        }
    }
}
