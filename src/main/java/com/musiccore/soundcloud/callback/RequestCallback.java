package com.musiccore.soundcloud.callback;

/** The answer of one SoundCloud API request: its body text, or why it failed. */
public interface RequestCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
