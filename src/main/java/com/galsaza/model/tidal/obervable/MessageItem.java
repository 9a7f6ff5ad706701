package com.galsaza.model.tidal.obervable;

/** One service status message: its kind and what it carries (e.g. a {@link TidalLoginStatus}). */
public class MessageItem {
    private final MessageType type;
    private TidalLoginStatus message;

    public MessageItem(MessageType type) {
        this.type = type;
    }

    public MessageType getType() {
        return type;
    }

    public TidalLoginStatus getMessage() {
        return message;
    }

    public void setMessage(TidalLoginStatus message) {
        this.message = message;
    }
}
