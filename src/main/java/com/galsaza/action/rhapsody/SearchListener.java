package com.galsaza.action.rhapsody;

import java.util.List;

/** The answer of a Napster (Rhapsody) search of one type ("artist", "track", "album", "playlist"). */
public interface SearchListener {
    void onSuccess(List items, String searchType, String keyword);

    void onError(Throwable e, String searchType);
}
