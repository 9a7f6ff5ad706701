package com.app.amazonmusic.callback;

/**
 * Steps of the web sign-in (also imported as com.musickit.amazon.callback.WebViewCallback):
 * onLoading when the page goes to account registration, onSuccess once the account's tokens are
 * kept, onCancel when the page hands back no code, onError when the code does not give tokens.
 */
public interface WebViewCallback {
    void onLoading();

    void onSuccess();

    void onCancel();

    void onError();
}
