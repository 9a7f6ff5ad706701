/*
 * Lazily created singleton that turns app events into statistics records via StatisticManager or
 * into Firebase events via FirebaseReporter. reportOta, reportRequestError,
 * reportDeviceDiscoveryFailure and markStart do nothing when AppConfig.enableStatistics is off.
 * reportSourcePlay, reportMusicService, reportLogin and track send regardless. markStart records
 * the start time in seconds that reportOta uses for its duration, so it must run first for that
 * value to mean anything. Several reporters normalise names, mapping the local music queue name to
 * LocalMusic and newTuneIn to TuneIn.
 */
package com.galsaza.presenter.autotrack;

import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.JsonObject;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.utils.ReportActionType;
import com.galsaza.action.firebase.FirebaseEventNames;
import com.galsaza.action.firebase.FirebaseReporter;
import com.galsaza.action.firebase.LPFirebaseEventItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.WifiTextUtils;
import com.galsaza.utils.cloudRequest.model.CloudDeviceStates;
import com.galsaza.utils.device.DeviceInfoHolder;

import config.AppConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackReporter {

    private static TrackReporter instance;

    /**
     * Holds seconds since the epoch, set by markStart. Until then it is 0, so elapsedSeconds would
     * return the whole epoch seconds.
     */
    private long startTime;

    public static TrackReporter getInstance() {
        if (null == instance) {
            instance = new TrackReporter();
        }
        return instance;
    }

    /**
     * Returns seconds since markStart, or -1 when statistics are off; e.g. startTime 1000 and a
     * clock of 1045000 ms give 45.
     */
    private long elapsedSeconds() {
        if (AppConfig.enableStatistics) {
            return System.currentTimeMillis() / 1000 - startTime;
        }
        return -1;
    }

    /**
     * Sends immediately, at level INFO when status is 1 and ERROR otherwise, with result and
     * duration stored as strings.
     */
    public void reportOta(String deviceId, String version, int status) {
        if (!AppConfig.enableStatistics) {
            return;
        }

        Map<String, Object> className1AndCounterMap = new HashMap<>();

        className1AndCounterMap.put("deviceID", deviceId);
        className1AndCounterMap.put("destVersion", version);
        className1AndCounterMap.put("result", "" + status);
        className1AndCounterMap.put("duration", "" + elapsedSeconds());


        String level = status == 1 ? "INFO" : "ERROR";
        StatisticManager.getInstance().ReportRecord_now(level, "ota", className1AndCounterMap);
    }

    /**
     * Null or empty sources are skipped. The trimmed name is compared ignoring case, so " tunein "
     * and "NEWTUNEIN" both become TuneIn. The login flag is stored as an Integer.
     */
    public void reportSourcePlay(int result, String deviceID, String userID, String version, String source) {

        if (TextUtils.isEmpty(source)) {
            return;
        }
        source = source.trim();
        if (org.teleal.cling.c.a.a.z.LocalQueues.LOCAL_MUSIC_QUEUE.equalsIgnoreCase(source)) {
            source = "LocalMusic";
        } else if ("TuneIn".equalsIgnoreCase(source) || "newTuneIn".equalsIgnoreCase(source)) {
            source = "TuneIn";
        }

        Map<String, Object> className1AndCounterMap = new HashMap<>();

        className1AndCounterMap.put("isLogin", result);
        className1AndCounterMap.put("deviceID", deviceID);
        className1AndCounterMap.put("userID", userID);
        className1AndCounterMap.put("version", version);
        className1AndCounterMap.put("source", source);
        StatisticManager.getInstance().ReportRecord_now("INFO", ReportActionType.MUSIC_SERVICE, className1AndCounterMap);
    }

    public void reportRequestError(String deviceIdentity, String method, String payload) {
        if (!AppConfig.enableStatistics) {
            return;
        }

        // type is 0 when the payload mentions "refused" and 1 otherwise; payload must be non-null
        // because contains is called on it.
        int type = 0;
        if (payload.contains("refused")) {
            type = 0;
        } else {
            type = 1;
        }
        Map<String, String> className1AndCounterMap = new HashMap<>();

        className1AndCounterMap.put("timestamp", "" + System.currentTimeMillis());
        className1AndCounterMap.put("deviceIdentity", deviceIdentity);
        className1AndCounterMap.put("type", "" + type);
        className1AndCounterMap.put("method", method);
        className1AndCounterMap.put("payload", payload);

        // Unlike the other records, this one uses a String-valued map and is sent through
        // ReportRecord_delay.
        StatisticManager.getInstance().ReportRecord_delay("ERROR", "RequestHTTPCommand", className1AndCounterMap);
    }


    public void reportNoop(String s, int i) {
        if (!AppConfig.enableStatistics) {
            return;
        }
    }

    public void reportDeviceList(DeviceItem currentDevice, List<DeviceItem> discoveredList, List<DeviceItem> oldList, int cloudCount, int wifiCount, int lanCount) {
    }

    /**
     * With a null cloudDeviceState, empty device and app objects are still sent. Otherwise the
     * state must carry a result with data, since the getters are chained without null checks.
     * Router info is added in both cases.
     */
    public void reportDeviceDiscoveryFailure(CloudDeviceStates cloudDeviceState) {
        if (!AppConfig.enableStatistics) {
            return;
        }


        Map<String, Object> className1AndCounterMap = new HashMap<>();

        JsonObject wifiDeviceJson = new JsonObject();
        if (cloudDeviceState != null) {
            wifiDeviceJson.addProperty("MAC", cloudDeviceState.getResult().getData().getMac());
            wifiDeviceJson.addProperty("bssid", cloudDeviceState.getResult().getData().getBssid());
            wifiDeviceJson.addProperty("connectStatus", cloudDeviceState.getResult().getConnectStatus());
            wifiDeviceJson.addProperty("ip", cloudDeviceState.getResult().getData().getApcli0());
            wifiDeviceJson.addProperty("name", cloudDeviceState.getResult().getData().getDeviceName());
            wifiDeviceJson.addProperty("rssi", cloudDeviceState.getResult().getData().getRssi());
            wifiDeviceJson.addProperty("ssid", cloudDeviceState.getResult().getData().getRouterssid());
            wifiDeviceJson.addProperty("uuid", cloudDeviceState.getResult().getUuid());
            wifiDeviceJson.addProperty("wlanFreq", cloudDeviceState.getResult().getData().getWlanFreq());
            wifiDeviceJson.addProperty("gateway", cloudDeviceState.getResult().getData().getGateway());
            wifiDeviceJson.addProperty("wlanDataRate", cloudDeviceState.getResult().getData().getWlanDataRate());
        }
        className1AndCounterMap.put("device", wifiDeviceJson);


        JsonObject wifiAppJson = new JsonObject();
        if (cloudDeviceState != null) {
            // App-side Wi-Fi details are collected only when a device state exists, so the device
            // and app sections are filled or left empty together.
            wifiAppJson.addProperty("ssid", WifiTextUtils.formatSsid(WiFiUtils.getConnectedWifiName()));
            wifiAppJson.addProperty("bssid", WiFiUtils.getBssid());
            wifiAppJson.addProperty("ip", NetworkUtils.getIpAddressByWifi());
            wifiAppJson.addProperty("gateway", NetworkUtils.getGatewayByWifi());
        }
        className1AndCounterMap.put("app", wifiAppJson);


        className1AndCounterMap.put("router", DeviceInfoHolder.instance.getRouterInfo());


        StatisticManager.getInstance().ReportRecord_now("INFO", "DeviceDiscoveryFailure", className1AndCounterMap);
    }

    public void markStart() {
        if (!AppConfig.enableStatistics) {
            return;
        }
        startTime = System.currentTimeMillis() / 1000;
    }


    /**
     * The cost is wall-clock milliseconds since startMillis, so startMillis must come from
     * System.currentTimeMillis() at the request start. The Deezer match is case-sensitive, unlike
     * the other names. The error code and description are added only on failure.
     */
    public void reportMusicService(boolean isSuccess, String serviceName, long startMillis, String err_code, String err_desc) {

        if (TextUtils.isEmpty(serviceName)) {
            return;
        }
        serviceName = serviceName.trim();
        if (org.teleal.cling.c.a.a.z.LocalQueues.LOCAL_MUSIC_QUEUE.equalsIgnoreCase(serviceName)) {
            serviceName = "LocalMusic";
        } else if ("TuneIn".equalsIgnoreCase(serviceName) || "newTuneIn".equalsIgnoreCase(serviceName)) {
            serviceName = "TuneIn";
        } else if ("Deezer2".equals(serviceName) || "Deezer".equals(serviceName)) {

            serviceName = "Deezer";
        }
        LPFirebaseEventItem item = new LPFirebaseEventItem();
        HashMap<String, String> dimensions = new HashMap<>();
        dimensions.put("ms_service_name", serviceName);
        long cost_time_mills = System.currentTimeMillis() - startMillis;
        dimensions.put("ms_cost_time", String.valueOf(cost_time_mills));

        if (isSuccess) {
            item.setEventName(FirebaseEventNames.instance.getMusicServiceSuccessEvent());
        } else {
            dimensions.put("ms_error_code", err_code);
            dimensions.put("ms_error_descrpition", err_desc);
            item.setEventName(FirebaseEventNames.instance.getMusicServiceFailureEvent());
        }
        item.setDimensions(dimensions);
        FirebaseReporter.instance.logEvent(item);
    }

    public void reportLogin(String source, String result, long cost_time_ms, String err_desc) {
        if (TextUtils.isEmpty(source)) {
            return;
        }

        source = source.trim();
        if (org.teleal.cling.c.a.a.z.LocalQueues.LOCAL_MUSIC_QUEUE.equalsIgnoreCase(source)) {
            source = "LocalMusic";
        } else if ("TuneIn".equalsIgnoreCase(source) || "newTuneIn".equalsIgnoreCase(source)) {
            source = "TuneIn";
        }
        // Integer division truncates to hundredths of a second: 1234 ms becomes 123 and then 1.23,
        // and 999 ms becomes 0.99.
        double duration = (double) ((cost_time_ms / 10) / 100d);

        Map<String, Object> className1AndCounterMap = new HashMap<>();

        className1AndCounterMap.put("source", source);
        className1AndCounterMap.put("result", result);
        className1AndCounterMap.put("duration", duration);
        // errorCode is left out whenever the description is null or empty, so such records carry
        // only source, result and duration.
        if (!TextUtils.isEmpty(err_desc))
            className1AndCounterMap.put("errorCode", err_desc);

        StatisticManager.getInstance().ReportRecord_now("INFO", "UserLogin", className1AndCounterMap);


    }

    /**
     * Logs a click event with the service name exactly as given, without the trimming or renaming
     * of the other reporters; empty names are ignored.
     */
    public void track(String musicService) {
        if (TextUtils.isEmpty(musicService)) {
            return;
        }

        LPFirebaseEventItem item = new LPFirebaseEventItem();
        HashMap<String, String> dimensions = new HashMap<>();
        dimensions.put("ms_service_name", musicService);
        item.setEventName(FirebaseEventNames.instance.getMusicServiceClickEvent());
        item.setDimensions(dimensions);
        FirebaseReporter.instance.logEvent(item);
    }

}
