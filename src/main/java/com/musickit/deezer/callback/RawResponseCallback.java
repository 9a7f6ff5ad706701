package com.musickit.deezer.callback;

/**
 * The body of one Deezer2 request. A failure reaches onFailure, which goes on to onError: callers
 * implement the one they handle.
 */
public interface RawResponseCallback {
    void onSuccess(String content);

    default void onFailure(Exception e) {
        onError(e);
    }

    default void onError(Exception e) {
    }
}
