package com.core.callback;

/**
 * Result of a service login (on the device, through the navigator or a sign-in page).
 */
public interface LoginCallback {

    /**
     * @param result the raw login result (user info JSON, token or status text)
     * @param uuid   the device's status uuid, or another second value the login hands back
     */
    void onSuccess(String result, String uuid);

    void onError(Exception e);
}
