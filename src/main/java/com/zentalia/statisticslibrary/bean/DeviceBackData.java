package com.zentalia.statisticslibrary.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The statistics server's answer to the device-info request: its message and the app's
 * collection config (collect flag, the actions to upload as a JSON list of
 * {@link AppLevelActionBean}, and how long the config holds).
 */
public class DeviceBackData {
    private String message;
    private ApiBean api;

    public String getMessage() {
        return message;
    }

    public ApiBean getApi() {
        return api;
    }

    public static class ApiBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            @SerializedName("X-Zentalia-Collect")
            private int xZentaliaCollect;
            private String appLevelAction;
            /** Seconds the config holds after it was fetched. */
            private long expireSeconds;
            /** When it was fetched (ms), set by the app when it stores it. */
            private long fetchTime;

            public int getXZentaliaCollect() {
                return xZentaliaCollect;
            }

            public String getAppLevelAction() {
                return appLevelAction;
            }

            public long getExpireSeconds() {
                return expireSeconds;
            }

            public long getFetchTime() {
                return fetchTime;
            }

            public void setFetchTime(long fetchTime) {
                this.fetchTime = fetchTime;
            }
        }
    }
}
