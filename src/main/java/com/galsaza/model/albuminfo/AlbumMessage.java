/*
 * Pairs a MessageAlbumType with an untyped payload, both fixed at construction, so
 * AlbumInfoManager observers can switch on the type and cast the payload to match.
 */
package com.galsaza.model.albuminfo;

/**
 * A message of AlbumInfoManager: its type and payload.
 */
public class AlbumMessage {
    private final MessageAlbumType type;
    private final Object message;

    public AlbumMessage(MessageAlbumType type, Object message) {
        this.type = type;
        this.message = message;
    }

    public MessageAlbumType getType() {
        return type;
    }

    public Object getMessage() {
        return message;
    }
}
