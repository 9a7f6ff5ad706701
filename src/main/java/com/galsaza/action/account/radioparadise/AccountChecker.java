package com.galsaza.action.account.radioparadise;

import com.galsaza.model.DeviceItem;

/**
 * Whether a device can play Radio Paradise as a signed-in source would: Radio Paradise has no
 * accounts, so any device that is there counts as logged in.
 */
public class AccountChecker {

    public static final AccountChecker instance = new AccountChecker();

    private AccountChecker() {
    }

    public boolean isLoggedIn(DeviceItem device) {
        return device != null;
    }
}
