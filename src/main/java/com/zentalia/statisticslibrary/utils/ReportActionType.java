/*
 * Holds the event-type names as public string constants, so every caller uses the same spelling.
 * The class holds no state and no methods.
 */
package com.zentalia.statisticslibrary.utils;

/** The actions (event types) the app reports. */
public class ReportActionType {
    public static final String OPEN_APP = "OpenApp";
    public static final String FOREGROUND_APP = "ForegroundApp";
    public static final String BACKGROUND_APP = "BackgroundApp";
    public static final String MUSIC_SERVICE = "MusicService";
    public static final String UPLOAD_LOG = "UploadLog";
}
