package com.galsaza.model.qobuz.playlist;

import com.galsaza.model.qobuz.QobuzBaseItem;

/** A Qobuz genre (id, name in title) of the genre filter, and whether it is checked. */
public class GenresItem extends QobuzBaseItem {
    public boolean bChecked;
}
