package com.galsaza.model.menuslide;

import com.galsaza.model.capability.DeviceState;

import java.util.Observable;

/**
 * Keeps the side menu's model: the current device's play status and state. Observers are told
 * when the menu changes.
 */
public class MenuSlideManager extends Observable {
    private static final MenuSlideManager instance = new MenuSlideManager();

    private final PlayStatus playStatus = new PlayStatus();
    private final DeviceState deviceState = new DeviceState();

    public static MenuSlideManager getInstance() {
        return instance;
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    public DeviceState getDeviceState() {
        return deviceState;
    }

    /** The source the device is playing from, as a source id (SourceUtils.sourceToId). */
    public static class PlayStatus {
        private int sourceId = 0;

        public int getSourceId() {
            return sourceId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }
    }
}
