package com.galsaza.action.rhapsody;

import java.util.List;

/** The answer of a Napster (Rhapsody) list request. */
public interface RhapsodyListCallback<T> {
    void onSuccess(List<T> items);

    void onError(Throwable e);
}
