package com.galsaza.model.tidal.obervable;

/** A service's login status as the device reported it, with the device's raw message. */
public class TidalLoginStatus {
    public boolean loggedIn;
    public String rawInfo;
}
