/*
 * Pairs a TuneIn user name with its token bundle in plain mutable fields; auth stays null until
 * setAuth is called, so callers reading tokens must check it first.
 */
package com.zentalia.linkplaytuneinsdk.bean;

/**
 * The signed-in TuneIn user: name and tokens.
 */
public class LPTuneInUserInfo {
    private String username;
    private AuthBean auth;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public AuthBean getAuth() {
        return auth;
    }

    public void setAuth(AuthBean auth) {
        this.auth = auth;
    }

    public static class AuthBean {
        private String access_token;
        private String refresh_token;
        /** seconds the access token lasts */
        private long expires;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public long getExpires() {
            return expires;
        }

        /**
         * This is a length, not a clock time: 3600 means one hour after the tokens were issued,
         * and this bean keeps no issue time to add it to.
         */
        public void setExpires(long expires) {
            this.expires = expires;
        }
    }
}
