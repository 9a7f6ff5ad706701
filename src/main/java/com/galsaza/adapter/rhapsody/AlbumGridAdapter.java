package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

/** The albums of a Napster grid, with the title and the artist each shown or not. */
public class AlbumGridAdapter extends AlbumAdapter {

    public AlbumGridAdapter(Fragment fragment) {
        super(fragment);
    }

    public void setShowTitle(boolean show) {
        showTitle = show;
    }

    public void setShowSubtitle(boolean show) {
        showSubtitle = show;
    }
}
