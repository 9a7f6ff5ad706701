package com.core.source;

/** Source names the device and the app share. */
public class SourceConstants {
    /** The queue of the phone's own music. */
    public static final String LOCAL_MUSIC = org.teleal.cling.c.a.a.z.LocalQueues.LOCAL_MUSIC_QUEUE;
}
