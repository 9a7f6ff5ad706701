package com.musickit.callback;

/**
 * Receives the Amazon Music (Prime) data that the navigator's fetchPrimeData loads.
 */
public interface PrimeDataCallback {
}
