package com.galsaza.model;

/**
 * A device's play-queue change from its status events (the queue playing, or the index in it),
 * posted to the side menu (MenuSlideManager.postMessage).
 */
public class PlayQueueMessage {

    public enum PlayQueueMessageType {
        CurretPlayListName,
        CurrentIndex
    }

    public final String uuid;
    public final PlayQueueMessageType type;
    public final String value;

    public PlayQueueMessage(String uuid, PlayQueueMessageType type, String value) {
        this.uuid = uuid;
        this.type = type;
        this.value = value;
    }
}
