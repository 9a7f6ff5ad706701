package com.galsaza.view.pagesmsccontent.baiduvoice.model;

/**
 * The device's DuerOS sign-in, as the device reports it.
 */
public class DuerosLoginInfo {
    /** "login" when the device is signed in, "not login" otherwise. */
    public String msg = "";
    public String userName = "";
}
