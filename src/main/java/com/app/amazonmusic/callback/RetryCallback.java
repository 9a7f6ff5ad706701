package com.app.amazonmusic.callback;

/** Result of a token refresh, after which the failed request is sent again. */
public interface RetryCallback {
    void onSuccess(String response);

    void onError(Exception e);
}
