package org.teleal.cling.c.a.a.z;

import org.teleal.cling.c.a.a.PlayQueueXml;

/**
 * Text helpers for the track metadata (DIDL-Lite) of the queue XML.
 */
public class XmlText {
    /** Escapes text for XML, as {@link PlayQueueXml.Text#escape(String)} does. */
    public static String escape(String text) {
        return PlayQueueXml.Text.escape(text);
    }

    /**
     * The text of an XML value as the device sends it (a service's user info in its status
     * events): the entities &amp;lt; &amp;gt; &amp;quot; &amp;apos; &amp;amp; decoded. Null stays null.
     */
    public static String unescape(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /** Null gives "", any other text stays as it is. */
    public static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
