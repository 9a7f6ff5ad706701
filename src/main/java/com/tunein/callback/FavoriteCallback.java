package com.tunein.callback;

import com.zentalia.linkplaytuneinsdk.bean.TuneInFavoriteResult;

/**
 * Outcome of loading the user's TuneIn favourites.
 */
public interface FavoriteCallback {

    void onFavoriteResult(TuneInFavoriteResult result);

    void onError(Exception e);
}
