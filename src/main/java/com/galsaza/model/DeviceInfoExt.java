package com.galsaza.model;

/**
 * What the device is playing, as the app last knew it: play medium (input source or service),
 * transport status, play mode, the track and its album info. The "ByLocal" setters record what
 * the app just asked the device for, before the device reports it.
 */
public class DeviceInfoExt implements java.io.Serializable {
    /** UPnP/UDN uuid of the device. */
    public String deviceUUID = "";
    public AlbumInfo albumInfo = new AlbumInfo();
    /** Loop/shuffle mode as the device numbers it. */
    public int dlnaPlayMode = 0;

    private String dlnaPlayMedium = "";
    /** UPnP transport state: STOPPED, PLAYING, PAUSED_PLAYBACK, TRANSITIONING. */
    private String dlnaPlayStatus = "STOPPED";
    private String dlnaTrackSource = "";
    private String dlnaTrackMetaData = "";
    private String dlnaTrackURI = "";
    /** Position in the current track, in seconds. */
    private long dlnaTickTime = 0;

    /** Restarted on every local play/pause toggle. */
    public final PausePlayDelayedTimer mPausePlayDelayedTimer = new PausePlayDelayedTimer();

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public AlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public String getDlnaPlayMedium() {
        return dlnaPlayMedium;
    }

    public void setDlnaPlayMediumByLocal(String medium) {
        dlnaPlayMedium = medium == null ? "" : medium;
    }

    public String getDlnaPlayStatus() {
        return dlnaPlayStatus;
    }

    public void setDlnaPlayStatusByLocal(String status) {
        dlnaPlayStatus = status == null ? "STOPPED" : status;
    }

    public void setDlnaPlayModeByLocal(int mode) {
        dlnaPlayMode = mode;
    }

    public String getDlnaTrackSource() {
        return dlnaTrackSource;
    }

    public void setDlnaTrackSource(String source) {
        dlnaTrackSource = source == null ? "" : source;
    }

    public String getDlnaTrackMetaData() {
        return dlnaTrackMetaData;
    }

    public void setDlnaTrackMetaData(String metaData) {
        dlnaTrackMetaData = metaData == null ? "" : metaData;
    }

    public String getDlnaTrackURI() {
        return dlnaTrackURI;
    }

    public void setDlnaTrackURI(String uri) {
        dlnaTrackURI = uri == null ? "" : uri;
    }

    public long getDlnaTickTime() {
        return dlnaTickTime;
    }

    /**
     * The moment of the last local play/pause toggle; the device's own transport status should
     * not override the local one while {@link #isRunning()}.
     */
    public static class PausePlayDelayedTimer implements java.io.Serializable {
        public static final long DELAY_MS = 3000;
        private long startTime = 0;

        public synchronized void updateStartTime() {
            startTime = System.currentTimeMillis();
        }

        public synchronized boolean isRunning() {
            return System.currentTimeMillis() - startTime < DELAY_MS;
        }
    }
}
