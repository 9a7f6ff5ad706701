package com.zentalia.statisticslibrary.bean;

/** A music service played on a device: login state, device, user, service version and source. */
public class MusicServiceBean {
    private int isLogin;
    private String deviceUid;
    private String userId;
    private String version;
    private String source;

    public int getIsLogin() {
        return isLogin;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public String getSource() {
        return source;
    }
}
