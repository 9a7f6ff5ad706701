package com.galsaza.utils;

import android.content.res.Resources;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/** A release date (seconds since 1970) as a date of the resources' locale; empty when unknown. */
public class ReleaseDateFormatter {

    public static String format(long releasedAt, Resources resources) {
        if (releasedAt <= 0) {
            return "";
        }
        Locale locale = resources == null ? Locale.getDefault() : resources.getConfiguration().getLocales().get(0);
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(new Date(releasedAt * 1000L));
    }
}
