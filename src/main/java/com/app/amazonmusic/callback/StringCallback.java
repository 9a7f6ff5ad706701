package com.app.amazonmusic.callback;

/** The body of a plain request, or that it failed. */
public interface StringCallback {
    void onSuccess(String result);

    void onError();
}
