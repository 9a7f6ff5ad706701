package com.galsaza.view.pagesmsccontent.mymusic.sortcharacters;

import android.icu.text.Transliterator;

/**
 * Spells names in Latin letters for the A-Z lists: Chinese characters as their pinyin (ICU's
 * Han-Latin), accented letters without their accents; other text as it is.
 */
public class CharacterParser {
    private static final CharacterParser instance = new CharacterParser();
    private Transliterator transliterator;

    public static CharacterParser getInstance() {
        return instance;
    }

    /** The Latin spelling of text ("" for null). */
    public synchronized String getSpelling(String text) {
        if (text == null) {
            return "";
        }
        boolean ascii = true;
        for (int i = 0; i < text.length() && ascii; i++) {
            ascii = text.charAt(i) < 128;
        }
        if (ascii) {
            return text;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text);
    }
}
