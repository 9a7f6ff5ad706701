package com.zentalia.lpmscalmradio.bean;

/**
 * The Calm Radio licence server's answer: how many (paid) licences the account holds.
 */
public class LicenseBean {
    private int license_count;

    public int getLicense_count() {
        return license_count;
    }
}
