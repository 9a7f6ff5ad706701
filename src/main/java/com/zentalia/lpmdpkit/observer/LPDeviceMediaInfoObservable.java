package com.zentalia.lpmdpkit.observer;

/**
 * Told when the device's media info (queue, track source, meta data, play state) changes, and of
 * messages the music services pass through.
 */
public interface LPDeviceMediaInfoObservable {
    void updateMediaInfo(LPNotification notification);
}
