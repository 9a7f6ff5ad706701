package org.teleal.cling.c.a.a.z;

/**
 * Checks on the source names the device reports (a preset slot's source, a queue's source).
 */
public class SourceChecks {
    /** Whether there is no source: null, empty or blank (e.g. a free preset slot). */
    public static boolean isEmptySource(String source) {
        return source == null || source.trim().isEmpty();
    }

    /**
     * Whether the queue's source is one of the app's own local queues (tracks served by the
     * phone, e.g. "LocalMusicQueue" or "Android..._RemoteLocal"), whose URIs name the phone.
     */
    public static boolean isLocalQueue(String source) {
        return source != null && (LocalQueues.LOCAL_MUSIC_QUEUE.equals(source) || source.matches("^Android.*_RemoteLocal$"));
    }

    /** Whether the device's track source is iHeartRadio (its stations can be favourites). */
    public static boolean isIHeartRadio(String source) {
        return source != null && source.toLowerCase().contains("iheartradio");
    }
}
