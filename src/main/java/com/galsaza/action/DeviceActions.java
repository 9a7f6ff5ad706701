package com.galsaza.action;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpRequestUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Commands of the device's HTTP API, {@code <base>/httpapi.asp?command=<command>}. Each reply
 * reaches the callback on the main thread as an ActionResponse; the callback may be null.
 */
public class DeviceActions {

    /** Sends one raw command, e.g. "getStatusEx" or "MCU+USB+GET&MCU+MMC+GET&". */
    public static void sendCommand(DeviceItem device, String command, HttpCallback callback) {
        if (device == null) {
            if (callback != null) {
                callback.onFailure(new IllegalStateException("no device"));
            }
            return;
        }
        HttpRequestUtils.getRequestUtils(device)
                .sendRequest(HttpRequestUtils.baseUrl(device) + command, callback);
    }

    /** The device's status as JSON: name, uuid, firmware, capability masks... */
    public static void getStatusEx(DeviceItem device, HttpCallback callback) {
        sendCommand(device, "getStatusEx", callback);
    }

    /** Switches the input source: "line-in", "bluetooth", "optical", "udisk", "wifi"... */
    public static void switchPlayMode(DeviceItem device, String mode) {
        sendCommand(device, "setPlayerCmd:switchmode:" + encode(mode), null);
    }

    public static void setEqOn(DeviceItem device, HttpCallback callback) {
        sendCommand(device, "EQOn", callback);
    }

    public static void setEqOff(DeviceItem device, HttpCallback callback) {
        sendCommand(device, "EQOff", callback);
    }

    /** JSON array of the preset names. */
    public static void getPresetEqList(DeviceItem device, HttpCallback callback) {
        sendCommand(device, "EQGetList", callback);
    }

    public static void loadPresetEq(DeviceItem device, String name, HttpCallback callback) {
        sendCommand(device, "EQLoad:" + encode(name), callback);
    }

    /** Stores the current bands as a preset under name. */
    public static void savePresetEq(DeviceItem device, String name, HttpCallback callback) {
        sendCommand(device, "EQSave:" + encode(name), callback);
    }

    /** {"EQStat":"On","Name":"Flat","EQBand":[{"index":0,"value":50},...]} */
    public static void getEqBand(DeviceItem device, HttpCallback callback) {
        sendCommand(device, "EQGetBand", callback);
    }

    /** param: {"EQBand":[{"index":0,"value":50},...]} */
    public static void setEqBand(DeviceItem device, String param, HttpCallback callback) {
        sendCommand(device, "EQSetBand:" + encode(param), callback);
    }

    /** "1" to "5" (EnumMQA ordinals), or "unknown command" on devices without MQA. */
    public static void getMqaReceiverCap(DeviceItem device, HttpCallback callback) {
        sendCommand(device, "getMQAReceiverCap", callback);
    }

    public static void setMqaReceiverCap(DeviceItem device, String type, HttpCallback callback) {
        sendCommand(device, "setMQAReceiverCap:" + encode(type), callback);
    }

    /** "hz:bit:fixed" of the optical (SPDIF) or the coax output, e.g. "96000:24:1". */
    public static void getDeviceResolution(DeviceItem device, boolean optical, HttpCallback callback) {
        sendCommand(device, optical ? "getSpdifOutResolution" : "getCoaxOutResolution", callback);
    }

    /** "1" to "4": the aux-out level. */
    public static void getAuxOutType(DeviceItem device, HttpCallback callback) {
        sendCommand(device, "getAuxOutType", callback);
    }

    /** Sets the aux-out level, "1" to "4". */
    public static void setAuxOutType(DeviceItem device, String type, HttpCallback callback) {
        sendCommand(device, "setAuxOutType:" + encode(type), callback);
    }

    /** Sets the optical (SPDIF) or the coax output's resolution, "hz:bit:fixed". */
    public static void setDeviceResolution(DeviceItem device, boolean optical, String resolution, HttpCallback callback) {
        sendCommand(device, (optical ? "setSpdifOutResolution:" : "setCoaxOutResolution:") + encode(resolution), callback);
    }

    /** Sets the volume limit, 0 to 100. */
    public static void setMaxVolume(DeviceItem device, int maxVolume, HttpCallback callback) {
        sendCommand(device, "setMaxVolume:" + maxVolume, callback);
    }

    /** Fixed volume: 1 on, 0 off. */
    public static void setVolumeControl(DeviceItem device, int on, HttpCallback callback) {
        sendCommand(device, "setVolumeControl:" + on, callback);
    }

    /** "1" on, "0" off, or "unknown command". */
    public static void getAutoSenseEnable(DeviceItem device, HttpCallback callback) {
        sendCommand(device, "getAutoSenseEnable", callback);
    }

    public static void setAutoSenseEnable(DeviceItem device, String value, HttpCallback callback) {
        sendCommand(device, "setAutoSenseEnable:" + encode(value), callback);
    }

    /** Sends the encrypted access PIN; the reply is JSON with a "token" when it is accepted. */
    public static void setAccessPin(DeviceItem device, String encryptedPin, HttpCallback callback) {
        sendCommand(device, "setAccessPIN:" + encode(encryptedPin), callback);
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
