package com.galsaza.action.lpmslib.bean;

/**
 * A service account as the device (or a sign-in) reports it: user name and tokens.
 */
public class BaseUserInfoBean {
    private String username;
    private String token;
    private String refresh_token;
    /** seconds the token lasts */
    private long expires_in;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
