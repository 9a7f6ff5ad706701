package com.zentalia.lpmssoundmachine.bean;

/** The device's SoundMachine account (its user info answer and status events). */
public class SoundMachineUserInfo {
    public String id;
    public String user_name;
    public String access_token;
    public String app_secret;
}
