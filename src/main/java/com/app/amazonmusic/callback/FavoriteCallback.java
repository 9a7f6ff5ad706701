package com.app.amazonmusic.callback;

import com.zentalia.linkplayamazonmusicsdk.model.AmazonMusicFavoriteResult;

/** All favourite types asked for have answered (also imported as com.app.amazon.callback). */
public interface FavoriteCallback {
    void onComplete(AmazonMusicFavoriteResult result);
}
