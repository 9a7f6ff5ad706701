package com.tunein.callback;

/**
 * Outcome of a TuneIn request that returns nothing (add or remove a favorite).
 */
public interface ResultCallback {

    void onSuccess();

    void onError();
}
