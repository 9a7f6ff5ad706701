package com.zentalia.statisticslibrary.bean;

/** One step of a direct (AP) setup: its module ("startConnectDirect", "connectAP", ...), level and payload. */
public class ActionMoudleBean {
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
