package com.core.util.text;

/** Text typed into a form, cleaned before it is sent. */
public class TextCleaner {

    /** The text without leading and trailing white space; "" for null. */
    public static String clean(String text) {
        return text == null ? "" : text.trim();
    }
}
