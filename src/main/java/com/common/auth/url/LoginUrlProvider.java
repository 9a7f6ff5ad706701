package com.common.auth.url;

import android.net.Uri;

/**
 * The SoundCloud web sign-in (OAuth authorization-code) page: the app's client id and the
 * redirect URL that the page sends the code back to.
 */
public class LoginUrlProvider {
    public static final String AUTHORIZE_URL = "https://secure.soundcloud.com/authorize";
    public static final String CLIENT_ID = "omnia-android";
    public static final String REDIRECT_URI = "omnia://soundcloud/callback";

    public static String getLoginUrl() {
        return Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("client_id", CLIENT_ID)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("response_type", "code")
                .build().toString();
    }
}
