package com.galsaza.utils;

import java.util.Locale;

/**
 * The phone's locale as the analytics reports name it.
 */
public class LocaleUtils {
    /** The country of the default locale, e.g. "US"; "" when it has none. */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
