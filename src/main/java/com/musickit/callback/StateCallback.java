package com.musickit.callback;

/**
 * Receives a service's state from the navigator's queryState and clearState.
 */
public interface StateCallback {
}
