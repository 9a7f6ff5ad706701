package com.common.auth.listener;

/** The outcome of a web sign-in page: the auth code, the user's cancel, or an error. */
public interface LoginListener {
    void onSuccess(String authCode);

    void onCancel();

    void onError(Exception e);
}
