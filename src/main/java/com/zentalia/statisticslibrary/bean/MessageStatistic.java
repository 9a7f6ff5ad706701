package com.zentalia.statisticslibrary.bean;

/**
 * A message to the setup observers: its type ("DIRECTLINK_FORE", "DIRECTLINK_BACK", "DIRECTLINK")
 * and, for a setup step, the step's module, level and payload.
 */
public class MessageStatistic {
    private String type;
    private String module;
    private String level;
    private Object payload;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
