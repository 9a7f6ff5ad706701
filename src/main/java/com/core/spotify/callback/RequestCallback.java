package com.core.spotify.callback;

/** The answer of a Spotify request: its body, or the failure. */
public interface RequestCallback {
    void onSuccess(String response);

    void onError(Exception e);
}
