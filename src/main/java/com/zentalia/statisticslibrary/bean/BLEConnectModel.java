package com.zentalia.statisticslibrary.bean;

/** One step of a BLE setup: its module ("startSearch", "version", ...), level and payload. */
public class BLEConnectModel {
    private String level;
    private String module;
    private Object payload;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
