package org.teleal.cling.c.a.a.z;

/** Names of the device's play queues (sources) that the app's queue code treats apart. */
public class LocalQueues {
    /** The queue of the phone's own music, served to the device by the app. */
    public static final String LOCAL_MUSIC_QUEUE = "LocalMusicQueue";
}
