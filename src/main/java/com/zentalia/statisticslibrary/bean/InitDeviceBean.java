/*
 * Carries what the app sends the statistics server about the app and the phone. Each value is set
 * once by the constructor and kept in a final field with no getter.
 */
package com.zentalia.statisticslibrary.bean;

/** What the app tells the statistics server about itself and the phone when it asks for its config. */
public class InitDeviceBean {
    private final String origin;
    private final String appVersion;
    private final String appName;
    private final String osVersion;
    private final String model;
    private final String uuid;
    private final int dataVersion;
    private final String sdkVersion;
    private final String appId;
    private final String codeBaseVersion;

    /**
     * Takes the values in field order; dataVersion is the only int, and each value is stored as
     * given, with no checks.
     */
    public InitDeviceBean(String origin, String appVersion, String appName, String osVersion, String model, String uuid,
                          int dataVersion, String sdkVersion, String appId, String codeBaseVersion) {
        this.origin = origin;
        this.appVersion = appVersion;
        this.appName = appName;
        this.osVersion = osVersion;
        this.model = model;
        this.uuid = uuid;
        this.dataVersion = dataVersion;
        this.sdkVersion = sdkVersion;
        this.appId = appId;
        this.codeBaseVersion = codeBaseVersion;
    }
}
