package com.core.auth.listener;

/** A service's sign-in page has closed: the caller goes on with what the sign-in left. */
public interface AuthCompleteListener {
    void onComplete();
}
