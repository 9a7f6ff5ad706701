package com.galsaza.model.rhapsody;

/** The device's answer to a Napster (Rhapsody) sign-in: its "Result" as the device sent it. */
public class RhapsodyLoginBaseItem {
    public String result = "";
}
