/*
 * Builds the logout body from three setter-only parts: the outer object takes the client identity,
 * the location and the refresh token, and each nested bean has its own setters. There are no
 * getters, so the values leave only through whatever reads the fields directly; a part never set
 * stays null.
 */
package com.zentalia.linkplaytuneinsdk.bean;

/**
 * The body of TuneIn's account logout: the client, where it is, and the refresh token to revoke.
 */
public class RefreshTokenUpload {
    private ClientIdBean client_id;
    private LocationBean location;
    private String refresh_token;

    public void setClient_id(ClientIdBean client_id) {
        this.client_id = client_id;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public static class ClientIdBean {
        private String partner_id;
        private String serial;
        private String version;

        public void setPartner_id(String partner_id) {
            this.partner_id = partner_id;
        }

        public void setSerial(String serial) {
            this.serial = serial;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    public static class LocationBean {
        /**
         * Coordinates are held as text, as the caller gives them, with no range check.
         */
        private String latitude;
        private String longitude;

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
