package com.musicsdk.localmusic;

import com.core.source.SourceConstants;

/** The phone's own music as a source. */
public class LocalMusicSource {
    /** Its source name (the device's queue of it). */
    public static final String NAME = SourceConstants.LOCAL_MUSIC;
}
