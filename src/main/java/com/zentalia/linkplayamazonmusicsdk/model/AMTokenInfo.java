package com.zentalia.linkplayamazonmusicsdk.model;

/** The token answer of Login with Amazon (as the token endpoint names its fields). */
public class AMTokenInfo {
    private String access_token;
    private String refresh_token;
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
