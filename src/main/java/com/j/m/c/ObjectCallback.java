package com.j.m.c;

/**
 * Result of a Calm Radio favourites request: the favourite channel ids, or null for an add or
 * remove.
 */
public interface ObjectCallback {

    void onSuccess(Object object);

    void onError(Exception e);
}
