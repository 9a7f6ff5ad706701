/*
 * Aliases three layout ids of the app's R class under the same names; the private constructor
 * blocks instances.
 */
package com.core.calmradioui;

import com.galsaza.omnia.R;

/** The layouts these pages use, by name. */
public final class LayoutRes {
    public static final int frag_calm_radio_login = R.layout.frag_calm_radio_login;
    public static final int frag_calm_radio_quality = R.layout.frag_calm_radio_quality;
    public static final int frag_calm_radio_setting = R.layout.frag_calm_radio_setting;

    private LayoutRes() {
    }
}
