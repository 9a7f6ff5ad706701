package com.galsaza.model.local_music;

/**
 * The phone's own music, served to the device by the app (its play queue "LocalMusicQueue").
 */
public class LocalMusicHelper {

    private LocalMusicHelper() {
    }

    /** True for the queue of the phone's own music. */
    public static boolean isLocalSource(String source) {
        return org.teleal.cling.c.a.a.z.a.b.equalsIgnoreCase(source);
    }
}
