package com.voice.alexa.auth;

import com.galsaza.model.amazon.AlexaProfileInfo;

/**
 * Answer of the device's Alexa sign-in check.
 */
public interface AlexaLoginListener {
    void onError(Exception e);

    /** Not signed in: the profile to sign in with. */
    void onSuccess(AlexaProfileInfo alexaProfileInfo);

    /** Signed out. */
    void onLogout();

    /** Signed in and ready. */
    void onReady();
}
