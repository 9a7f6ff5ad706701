package com.tunein.callback;

/**
 * Outcome of the TuneIn logout: onSuccess once the session is closed (or there was none),
 * onFinish when the logout request failed.
 */
public interface ActionCallback {

    void onSuccess();

    void onFinish();
}
