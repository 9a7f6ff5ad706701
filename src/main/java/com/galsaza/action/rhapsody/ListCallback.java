package com.galsaza.action.rhapsody;

/** The answer of a Napster (Rhapsody) list request: RequestCallback under the name the playlist pages use. */
public interface ListCallback<T> extends RequestCallback<T> {
}
