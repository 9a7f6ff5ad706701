package com.galsaza.action.tuneIn.bean;

/** The TuneIn tokens the device reports in its status events. */
public class DeviceTokenInfo {
    public String token;
    public String refresh_token;
    public long expires_in;
}
