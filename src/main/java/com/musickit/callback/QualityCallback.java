package com.musickit.callback;

/**
 * Answer of the navigator's fetchQuality: the device's current streaming quality (0 to 3) or why
 * it could not be read.
 */
public interface QualityCallback {

    void onQuality(int quality);

    void onError(Exception e);
}
