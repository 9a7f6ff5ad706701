package com.galsaza.action.lpmslib.newtidal.bean;

/** A play error the device reports for TIDAL (its status message's JSON): code and message. */
public class NewTidalPlayErrorInfo {
    public int code;
    public String msg;
}
