package com.app.amazonmusic.callback;

import com.zentalia.linkplayamazonmusicsdk.model.TrackArtistAndAlbum;

/** A track's artist and album pages (also imported as com.core.amazon.callback.TrackCallback). */
public interface TrackCallback {
    void onResult(TrackArtistAndAlbum artistAndAlbum);
}
