package com.galsaza.utils.callback;

/**
 * Answer of a request: its result or the failure.
 */
public interface ResponseCallback {
    void onFailure(Exception e);

    void onSuccess(Object result);
}
