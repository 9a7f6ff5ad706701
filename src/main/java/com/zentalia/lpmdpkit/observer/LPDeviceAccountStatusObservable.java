package com.zentalia.lpmdpkit.observer;

/**
 * Told when a music service account on the device is logged out or changes user.
 */
public interface LPDeviceAccountStatusObservable {
    void updateAccountStatus(LPNotification notification);
}
