package com.galsaza.model.newiheartradio;

/** The device's answer to an iHeartRadio sign-in. */
public class IHeartLoginResult {
}
