package com.galsaza.utils.http;

/**
 * Result of one request to the device's HTTP API. Both methods are called on the main thread;
 * onSuccess gets an {@link ActionResponse}.
 */
public abstract class HttpCallback {

    public void onSuccess(Object response) {
    }

    public void onFailure(Exception e) {
    }
}
