package com.zentalia.linkplayamazonmusicsdk.model;

import java.util.Map;

/** A track definition: its audio (stream uri, when it expires, the headers to send). */
public class TrackDefintionInfo {
    private Audio audio;

    public Audio getAudio() {
        return audio;
    }

    public static class Audio {
        private String uri;
        private String expires;
        private Map<String, String> headers;

        public String getUri() {
            return uri;
        }

        public String getExpires() {
            return expires;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }
}
