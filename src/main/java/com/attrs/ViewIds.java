/*
 * Re-exports resource ids from the app's R class as named constants, so page code refers to views
 * through this one class.
 */
package com.attrs;

import com.galsaza.omnia.R;

/** The view ids these pages use, by name. */
public final class ViewIds {
    public static final int LABEL = R.id.label;
    public static final int BUTTON = R.id.button;
    public static final int EDIT_PIN = R.id.edit_pin;
    public static final int CANCEL_BUTTON = R.id.cancel_button;
    public static final int CL_SEARCH = R.id.cl_search;
    public static final int ET_INPUT = R.id.et_input;
    public static final int RL_SEARCH = R.id.rl_search;
    public static final int SEARCH_BAR = R.id.search_bar;
    public static final int SEARCH_OPEN = R.id.search_open;
    public static final int TAB_LAYOUT = R.id.tab_layout;
    public static final int VBACK_RL = R.id.vback_rl;

    /**
     * The private constructor stops instances from being made; only the constants are used.
     */
    private ViewIds() {
    }
}
