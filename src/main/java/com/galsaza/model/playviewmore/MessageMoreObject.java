package com.galsaza.model.playviewmore;

/**
 * A message of the play view's more menu.
 */
public class MessageMoreObject {
    private final Object message;

    public MessageMoreObject(Object message) {
        this.message = message;
    }

    public Object getMessage() {
        return message;
    }
}
