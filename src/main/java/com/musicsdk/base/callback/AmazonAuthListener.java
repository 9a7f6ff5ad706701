package com.musicsdk.base.callback;

/**
 * Answer of a service's login check (user info asked from the device): logged in, not logged in,
 * or the check failed.
 */
public interface AmazonAuthListener {

    /**
     * Logged in; the value is a token or empty.
     */
    void onSuccess(String value);

    /**
     * Not logged in; the value is the login URL where the service gives one, else empty.
     */
    void onLoginRequired(String url);

    void onError(Exception e);
}
