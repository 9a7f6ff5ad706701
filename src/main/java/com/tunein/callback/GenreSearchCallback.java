package com.tunein.callback;

import com.zentalia.linkplaytuneinsdk.bean.TuneInGenreSearchResult;

/**
 * Outcome of a TuneIn search split by kind.
 */
public interface GenreSearchCallback {

    void onGenreSearchResult(TuneInGenreSearchResult result);

    void onError(Exception e);
}
