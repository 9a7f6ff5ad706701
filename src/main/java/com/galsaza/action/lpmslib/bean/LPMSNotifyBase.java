package com.galsaza.action.lpmslib.bean;

/** A service's raw status text from the device, passed on to the pages (as JSON) with its source. */
public class LPMSNotifyBase {
    public String source;
    public String payload;
}
