/*
 * Keeps the Login with Amazon token and profile in static fields that are filled on first read
 * from the manager's SharedPreferences. login chains requestToken and then fetchProfile, so the
 * profile is asked for only after a new token has been parsed, cached and stored. refreshToken
 * reuses requestToken with the refresh grant. The two network answers update the cached field and
 * its preference while holding the class's monitor, the same lock the synchronized getters and
 * logout use. When no preferences object is available, stored gives null and store writes nothing.
 */
package com.app.amazonmusic.auth;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.app.amazonmusic.callback.RetryCallback;
import com.app.amazonmusic.data.AmazonUrls;
import com.j.k.f.JsonUtils;
import com.j.k.f.LogUtil;
import com.zentalia.amazonmusic.AmazonMusicManager;
import com.zentalia.linkplayamazonmusicsdk.model.AMTokenInfo;
import com.zentalia.linkplayamazonmusicsdk.model.AMUserInfo;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Amazon account (Login with Amazon): the sign-in page's code is exchanged for tokens, the
 * profile is read with them, and both are kept in the Amazon Music preferences; an expired token
 * is renewed with the refresh token.
 */
public class AmazonAuth {
    /**
     * Each key holds the raw JSON body of the answer that produced it, as received, rather than a
     * re-serialised object.
     */
    private static final String TOKEN_KEY = "token_info";
    private static final String USER_KEY = "user_info";

    /**
     * A null field makes its getter read the preference again, so logout or an empty preference
     * leads to a reload on the next call.
     */
    private static AMTokenInfo tokenInfo;
    private static AMUserInfo userInfo;

    /**
     * Only the presence of an access token is checked; no expiry is read here, so a stored but
     * expired token still counts as authorized.
     */
    public static synchronized boolean isAuthorized() {
        AMTokenInfo token = getTokenInfo();
        return token != null && !TextUtils.isEmpty(token.getAccess_token());
    }

    public static synchronized AMTokenInfo getTokenInfo() {
        if (tokenInfo == null) {
            tokenInfo = JsonUtils.fromJson(stored(TOKEN_KEY), AMTokenInfo.class);
        }
        return tokenInfo;
    }

    public static synchronized AMUserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = JsonUtils.fromJson(stored(USER_KEY), AMUserInfo.class);
        }
        return userInfo;
    }

    /** Exchanges the sign-in page's code for tokens, then reads the profile. */
    public static void login(String code, final RetryCallback callback) {
        // Each form value is percent-encoded with Uri.encode. The redirect_uri is the same
        // REDIRECT_URL that the sign-in page was opened with.
        requestToken("grant_type=authorization_code&code=" + Uri.encode(code)
                + "&redirect_uri=" + Uri.encode(AmazonUrls.REDIRECT_URL)
                + "&client_id=" + Uri.encode(AmazonUrls.CLIENT_ID), new RetryCallback() {
            @Override
            public void onSuccess(String response) {
                // requestToken has already cached the new token before it calls onSuccess, so
                // fetchProfile finds it there. The token body is dropped, and the caller receives
                // the profile body instead.
                fetchProfile(callback);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /** Renews the access token with the refresh token; callback may be null. */
    public static void refreshToken(final RetryCallback callback) {
        AMTokenInfo token = getTokenInfo();
        // A missing token and a token without a refresh token fail the same way, with no request
        // sent.
        if (token == null || TextUtils.isEmpty(token.getRefresh_token())) {
            if (callback != null) {
                callback.onError(new Exception("no refresh token"));
            }
            return;
        }
        // Unlike the code grant, the refresh form carries no redirect_uri. On success, the whole
        // stored token is replaced by the new answer.
        requestToken("grant_type=refresh_token&refresh_token=" + Uri.encode(token.getRefresh_token())
                + "&client_id=" + Uri.encode(AmazonUrls.CLIENT_ID), new RetryCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtil.info("LPMSAmazonMusic", "refreshToken error = " + e.getMessage());
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /** Forgets the account. */
    public static synchronized void logout() {
        tokenInfo = null;
        userInfo = null;
        SharedPreferences prefs = AmazonMusicManager.getInstance().getPreferences();
        if (prefs != null) {
            prefs.edit().remove(TOKEN_KEY).remove(USER_KEY).apply();
        }
    }

    private static void requestToken(String form, final RetryCallback callback) {
        List<HttpRequest.Header> headers = Collections.singletonList(
                new HttpRequest.Header("Content-Type", "application/x-www-form-urlencoded"));
        HttpRequestManager.getInstance().execute(new HttpRequest("POST", AmazonUrls.TOKEN_URL, headers, form),
                new HttpRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object object) {
                        HttpResponse response = (HttpResponse) object;
                        // A status other than 200 and a 200 body with no access token both become
                        // an error, and its message carries the status and the body.
                        AMTokenInfo token = response.code == 200 ? JsonUtils.fromJson(response.body, AMTokenInfo.class) : null;
                        if (token == null || TextUtils.isEmpty(token.getAccess_token())) {
                            callback.onError(new Exception("token: code = " + response.code + " result = " + response.body));
                            return;
                        }
                        // Locking on AmazonAuth.class shares the monitor of the synchronized
                        // static methods, so a reader never sees the field changed halfway through
                        // against logout. The callback runs after the lock is released.
                        synchronized (AmazonAuth.class) {
                            tokenInfo = token;
                            store(TOKEN_KEY, response.body);
                        }
                        callback.onSuccess(response.body);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onError(e);
                    }
                });
    }

    private static void fetchProfile(final RetryCallback callback) {
        List<HttpRequest.Header> headers = new ArrayList<>();
        // This dereferences the cached token without a null check. Its only caller, login, runs it
        // after a token has been stored.
        headers.add(new HttpRequest.Header("Authorization", "Bearer " + getTokenInfo().getAccess_token()));
        HttpRequestManager.getInstance().execute(new HttpRequest("GET", AmazonUrls.PROFILE_URL, headers, null),
                new HttpRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object object) {
                        HttpResponse response = (HttpResponse) object;
                        // Unlike the token, only parse success is checked here, not any particular
                        // profile field.
                        AMUserInfo user = response.code == 200 ? JsonUtils.fromJson(response.body, AMUserInfo.class) : null;
                        if (user == null) {
                            callback.onError(new Exception("profile: code = " + response.code));
                            return;
                        }
                        synchronized (AmazonAuth.class) {
                            userInfo = user;
                            store(USER_KEY, response.body);
                        }
                        callback.onSuccess(response.body);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onError(e);
                    }
                });
    }

    private static String stored(String key) {
        SharedPreferences prefs = AmazonMusicManager.getInstance().getPreferences();
        // Returns null both when preferences are unavailable and when the key was never written.
        return prefs == null ? null : prefs.getString(key, null);
    }

    private static void store(String key, String value) {
        SharedPreferences prefs = AmazonMusicManager.getInstance().getPreferences();
        if (prefs != null) {
            // apply() writes asynchronously, but the in-memory field is already set, so readers in
            // this process see the new value at once.
            prefs.edit().putString(key, value).apply();
        }
    }
}
