package com.music.soundcloud.callback;

/** The answer of a SoundCloud access-token request: the token, or why there is none. */
public interface AccessTokenCallback {
    void onSuccess(String accessToken);

    void onError(Exception e);
}
