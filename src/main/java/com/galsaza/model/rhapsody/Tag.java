package com.galsaza.model.rhapsody;

import java.util.ArrayList;
import java.util.List;

/** A Napster (Rhapsody) tag: a name over one or more genres. */
public class Tag {
    public String name = "";
    public List<Genre> genres = new ArrayList<>();
}
