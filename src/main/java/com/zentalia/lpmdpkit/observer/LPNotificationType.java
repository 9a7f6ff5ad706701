package com.zentalia.lpmdpkit.observer;

/**
 * What an {@link LPNotification} reports about the device.
 */
public enum LPNotificationType {
    /** the device's play queue changed */
    CURRENT_QUEUE_CHANGED,
    /** the source of the playing track changed */
    TRACK_SOURCE_CHANGED,
    /** the playing track's meta data (title, artist, image...) changed */
    META_DATA_CHANGED,
    /** play, pause or stop */
    TRANSPORT_STATE_CHANGED,
    /** a music service account was logged out on the device */
    MUSIC_SOURCE_ACCOUNT_LOGOUT,
    /** a music service account on the device changed to another user */
    MUSIC_SOURCE_ACCOUNT_CHANGE,
    /** a message of a music service that is passed on as it came (payload) */
    PASSTHROUGH_MESSAGE_CHANGED
}
