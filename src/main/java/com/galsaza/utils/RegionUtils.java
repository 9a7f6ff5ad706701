package com.galsaza.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The phone's language as the app's web pages name it: the language code ("de"), or for
 * Chinese with its script region ("zh-cn", "zh-tw").
 */
public class RegionUtils {
    /** The languages the app's pages are written in; English is the default. */
    private static final List<String> LANGUAGES = Arrays.asList("en", "de", "fr", "es", "it", "ja", "ko", "zh");

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage().toLowerCase(Locale.US);
    }

    public static String getLocaleCode() {
        Locale locale = Locale.getDefault();
        String language = getLanguageCode();
        if ("zh".equals(language)) {
            String country = locale.getCountry().toUpperCase(Locale.US);
            boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
            return traditional ? "zh-tw" : "zh-cn";
        }
        return isFallbackLanguage() ? "en" : language;
    }

    public static boolean isKorean() {
        return "ko".equals(getLanguageCode());
    }

    public static boolean isDefaultLanguage() {
        return "en".equals(getLanguageCode());
    }

    /** A language the pages are not written in: they show in English. */
    public static boolean isFallbackLanguage() {
        return !LANGUAGES.contains(getLanguageCode());
    }
}
