package com.galsaza.model.qobuz.observable;

/** One Qobuz message: its kind and what it carries. */
public class MessageItem {
    private final MessageType type;
    private DataItem message;

    public MessageItem(MessageType type) {
        this.type = type;
    }

    public MessageType getType() {
        return type;
    }

    public DataItem getMessage() {
        return message;
    }

    public void setMessage(DataItem message) {
        this.message = message;
    }
}
