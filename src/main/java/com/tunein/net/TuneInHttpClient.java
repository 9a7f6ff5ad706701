/*
 * Sends TuneIn API requests through the shared HTTP request manager, from one app-wide instance.
 * Each public method sets the HTTP method and whether headers or a body go along. All of them go
 * through send, which copies any caller headers and adds a bearer Authorization header when
 * TuneIn's sign-in has an access token.
 */
package com.tunein.net;

import android.text.TextUtils;

import com.tunein.auth.TuneInAuth;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * TuneIn API requests: "authorized" ones carry the signed-in user's access token (none when no
 * one is signed in: TuneIn answers anonymously).
 */
public class TuneInHttpClient {
    private static final TuneInHttpClient instance = new TuneInHttpClient();

    public static TuneInHttpClient getInstance() {
        return instance;
    }

    public void getAuthorized(String url, HttpRequestManager.ResponseCallback callback) {
        send("GET", url, null, null, callback);
    }

    public void postAuthorized(String url, HttpRequestManager.ResponseCallback callback) {
        send("POST", url, null, null, callback);
    }

    public void postAuthorizedWithHeaders(String url, List<HttpRequest.Header> headers, HttpRequestManager.ResponseCallback callback) {
        send("POST", url, headers, null, callback);
    }

    public void postAuthorizedWithBody(String url, HttpRequestManager.ResponseCallback callback, List<HttpRequest.Header> headers, String body) {
        send("POST", url, headers, body, callback);
    }

    public void deleteAuthorized(String url, HttpRequestManager.ResponseCallback callback) {
        send("DELETE", url, null, null, callback);
    }

    private void send(String method, String url, List<HttpRequest.Header> headers, String body, HttpRequestManager.ResponseCallback callback) {
        // A new list is built so that adding Authorization never changes the caller's header list.
        List<HttpRequest.Header> all = new ArrayList<>();
        if (headers != null) {
            all.addAll(headers);
        }
        // The token is read for each request, so signing in or out takes effect on the next call;
        // with no token the request goes out without Authorization.
        String token = TuneInAuth.getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            all.add(new HttpRequest.Header("Authorization", "Bearer " + token));
        }
        HttpRequestManager.getInstance().execute(new HttpRequest(method, url, all, body), callback);
    }
}
