package com.galsaza.action.rhapsody;

/** The answer of a Napster (Rhapsody) request for one item. */
public interface ItemCallback<T> {
    void onSuccess(T item);

    void onFailure(Throwable error);
}
