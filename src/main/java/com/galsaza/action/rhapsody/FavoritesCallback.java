package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.NapsterFavoriteResult;

/** The answer of the Napster (Rhapsody) favourites request; null when it failed. */
public interface FavoritesCallback {
    void onSuccess(NapsterFavoriteResult result);
}
