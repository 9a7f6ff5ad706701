package com.galsaza.model.qobuz.observable;

/** What a Qobuz message carries: the login state for a login status message. */
public class DataItem {
    public boolean bLogin;
}
