package org.teleal.cling.c.a.a.z;

import org.teleal.cling.c.a.a.n;

/**
 * Text helpers for the track metadata (DIDL-Lite) of the queue XML.
 */
public class f {
    /** Escapes text for XML, as {@link n.a#b(String)} does. */
    public static String b(String text) {
        return n.a.b(text);
    }

    /** Null gives "", any other text stays as it is. */
    public static String c(String text) {
        return text == null ? "" : text;
    }
}
