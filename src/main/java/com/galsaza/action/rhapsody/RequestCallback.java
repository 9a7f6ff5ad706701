package com.galsaza.action.rhapsody;

import java.util.List;

/** The answer of a Napster (Rhapsody) list request, as the new-release pages take it. */
public interface RequestCallback<T> {
    void onSuccess(List<T> items);

    void onFailure(Throwable error);
}
