package com.zentalia.lpmscalmradio.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The Calm Radio account as the device reports it (its login / user-info "Result"), with the
 * licence count the licence check adds. Kept on the phone with password and token encrypted.
 */
public class CalmRadioUserInfo {
    /** "not login" when the device holds no Calm Radio account. */
    private String msg;
    @SerializedName(value = "username", alternate = {"userName", "user_name"})
    private String userName;
    private String password;
    @SerializedName(value = "access_token", alternate = {"accessToken", "token"})
    private String accessToken;
    private int license_count;

    public String getMsg() {
        return msg;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getLicense_count() {
        return license_count;
    }

    public void setLicense_count(int license_count) {
        this.license_count = license_count;
    }

    /** A free user: the licence check found no licence (or never answered). */
    public boolean isFree() {
        return license_count <= 0;
    }
}
