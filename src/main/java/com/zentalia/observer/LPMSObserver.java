package com.zentalia.observer;

/**
 * Told of changes the music service pages make (favourites, playlists...), see
 * {@link LPMSNotification}.
 */
public interface LPMSObserver {
    void onNotification(LPMSNotification notification);
}
