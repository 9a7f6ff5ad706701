/*
 * Holds one device's state as the cloud returns it, filled field by field from JSON by Gson. The
 * outer object wraps a Result: the uuid, the connection status and a Data block of network details
 * such as MAC, SSID, RSSI and Wi-Fi frequency. Values are read back through getters.
 */
package com.galsaza.utils.cloudRequest.model;

/**
 * A device's state as the cloud reports it (Gson bean):
 * {"result":{"uuid":..,"connectStatus":..,"data":{"MAC":..,"apcli0":..,...}}}
 */
public class CloudDeviceStates implements java.io.Serializable {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result implements java.io.Serializable {
        private String uuid;
        private String connectStatus;
        private Data data;

        public String getUuid() {
            return uuid;
        }

        public String getConnectStatus() {
            return connectStatus;
        }

        /**
         * Null when the reply has no "data" object, since Gson leaves absent fields unset.
         */
        public Data getData() {
            return data;
        }
    }

    public static class Data implements java.io.Serializable {
        /**
         * Gson matches JSON keys to field names, not getter names, so MAC, RSSI and DeviceName
         * keep the reply's capitals; renaming a field leaves it null.
         */
        private String MAC;
        private String bssid;
        /** The device's address on the router's network; empty when it is not connected. */
        private String apcli0;
        private String DeviceName;
        private String RSSI;
        private String routerssid;
        /**
         * Kept as text in MHz; WiFiUtils.isSupportedFrequency parses it and counts a non-number as
         * supported.
         */
        private String wlanFreq;
        private String gateway;
        private String wlanDataRate;

        public String getMac() {
            return MAC;
        }

        public String getBssid() {
            return bssid;
        }

        public String getApcli0() {
            return apcli0;
        }

        public String getDeviceName() {
            return DeviceName;
        }

        public String getRssi() {
            return RSSI;
        }

        public String getRouterssid() {
            return routerssid;
        }

        public String getWlanFreq() {
            return wlanFreq;
        }

        public String getGateway() {
            return gateway;
        }

        public String getWlanDataRate() {
            return wlanDataRate;
        }
    }
}
