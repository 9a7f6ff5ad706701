package com.lpms.tidal.callback;

import com.zentalia.lpmstidal.bean.TidalFavoriteResult;

/** Receives one page of the user's TIDAL favourites; null when it could not be loaded. */
public interface TidalFavoriteListener {
    void onResult(TidalFavoriteResult result);
}
