package com.galsaza.model.local_music;

/**
 * The phone's own music, served to the device by the app (its play queue "LocalMusicQueue").
 */
public class LocalMusicHelper {

    private LocalMusicHelper() {
    }

    /** True for the queue of the phone's own music. */
    public static boolean isLocalSource(String source) {
        return org.teleal.cling.c.a.a.z.LocalQueues.LOCAL_MUSIC_QUEUE.equalsIgnoreCase(source);
    }

    /**
     * True when the current device's side menu offers no such service (MenuKeyMapper's source
     * names: "Prime", "newTuneIn", "Tidal", "Deezer2", "SoundCloud"...), or there is no device:
     * its search and its history entries are left out. The phone's own music is never hidden.
     */
    public static boolean isSourceHidden(String source) {
        com.galsaza.model.DeviceItem device = com.galsaza.app.WAApplication.instance == null
                ? null : com.galsaza.app.WAApplication.instance.currentDevice;
        if (isLocalSource(source)) {
            return false;
        }
        if (device == null || device.devStatus == null) {
            return true;
        }
        for (com.galsaza.model.MenuSlideItem item
                : com.galsaza.model.menuslide.MenuSlideManager.getMenuItems(device)) {
            if (item.Key != MenuKeyMapper.KEY_NONE && MenuKeyMapper.getSourceName(item.Key).equals(source)) {
                return false;
            }
        }
        return true;
    }

    /** The service is off for the current device (see isSourceHidden). */
    public static boolean isSourceDisabled(String source) {
        return isSourceHidden(source);
    }
}
