package com.lpms.tidalui;

import com.galsaza.omnia.R;

/** The view ids these pages use, by name. */
public final class Ids {
    public static final int detailView = R.id.detail_view;

    private Ids() {
    }
}
