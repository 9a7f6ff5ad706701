package com.galsaza.model.amazon;

/**
 * The device's Alexa account, as the device reports it.
 */
public class AlexaProfileInfo {
    public String msg = "";
    public String userName = "";
    public String userId = "";
}
