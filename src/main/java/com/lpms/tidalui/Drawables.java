/*
 * Gives the TIDAL pages' drawable resource ids short field names. The private constructor keeps
 * the class from being instantiated.
 */
package com.lpms.tidalui;

import com.galsaza.omnia.R;

/** The drawables these pages use, by name. */
public final class Drawables {
    public static final int addToQueue = R.drawable.tidal_add_to_queue;
    public static final int back = R.drawable.tidal_back;
    public static final int favoriteOff = R.drawable.tidal_favorite_off;
    public static final int favoriteOn = R.drawable.tidal_favorite_on;
    public static final int sort = R.drawable.tidal_sort;

    private Drawables() {
    }
}
