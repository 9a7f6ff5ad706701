package com.zentalia.linkplayamazonmusicsdk.model;

/** A chunk of a track container (album, playlist): the next chunk's token. */
public class TrackContainerChunkDescriptionItem {
    private String next;

    public String getNext() {
        return next;
    }
}
