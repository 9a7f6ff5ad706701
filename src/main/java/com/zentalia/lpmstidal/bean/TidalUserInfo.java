package com.zentalia.lpmstidal.bean;

/** The TIDAL user info the device reports: its access token and the user. */
public class TidalUserInfo {
    public String access_token;
    public User user;

    public static class User {
        public Long userId;
        public String username;
    }
}
