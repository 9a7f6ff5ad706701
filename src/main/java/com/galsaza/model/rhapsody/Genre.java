package com.galsaza.model.rhapsody;

/** A Napster (Rhapsody) genre. */
public class Genre {
    public String id = "";
    public String name = "";
}
