/*
 * Sends Amazon Music API requests through the shared HttpRequestManager from one instance. Each
 * request reads the current token, adds a Bearer header only when an access token exists, and
 * always sets a JSON content type. The response callback is wrapped: when the answer's URL equals
 * the host-rewritten form of the requested URL, it is set back to the requested URL before the
 * caller sees it.
 */
package com.app.amazonmusic.data;

import android.text.TextUtils;

import com.app.amazonmusic.auth.AmazonAuth;
import com.zentalia.linkplayamazonmusicsdk.model.AMTokenInfo;
import com.zentalia.lpmdpkit.okhttp.HttpRequest;
import com.zentalia.lpmdpkit.okhttp.HttpRequestManager;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.zentalia.lpmdpkit.okhttp.ServiceHostRewrite;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * The Amazon Music API's requests, with the account's token. The answer names the URL that was
 * asked (not the one the services' host setting sent it to), so pages are cached and continued
 * under their own addresses.
 */
public class AmazonHttpClient {
    private static final AmazonHttpClient INSTANCE = new AmazonHttpClient();

    public static AmazonHttpClient instance() {
        return INSTANCE;
    }

    public void get(String url, HttpRequestManager.ResponseCallback callback) {
        send("GET", url, null, callback);
    }

    public void post(String url, String body, HttpRequestManager.ResponseCallback callback) {
        send("POST", url, body, callback);
    }

    private void send(String method, final String url, String body, final HttpRequestManager.ResponseCallback callback) {
        List<HttpRequest.Header> headers = new ArrayList<>();
        // The token is read on every request, so a refresh takes effect on the next call without
        // any extra step.
        AMTokenInfo token = AmazonAuth.getTokenInfo();
        if (token != null && !TextUtils.isEmpty(token.getAccess_token())) {
            headers.add(new HttpRequest.Header("Authorization", "Bearer " + token.getAccess_token()));
        }
        headers.add(new HttpRequest.Header("Content-Type", "application/json"));
        HttpRequest request = new HttpRequest(method, url, headers, body);
        HttpRequestManager.getInstance().execute(request, new HttpRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                if (object instanceof HttpResponse) {
                    HttpResponse response = (HttpResponse) object;
                    HttpUrl asked = HttpUrl.parse(url);
                    // Suppose ServiceHostRewrite maps music-api.amazon.com to another host. The
                    // response URL then equals the rewritten URL, so it is replaced by the
                    // original. If parsing fails or the URLs differ, for example after a redirect,
                    // the URL is kept.
                    if (asked != null && ServiceHostRewrite.rewrite(asked).toString().equals(response.url)) {
                        response.url = url;
                    }
                }
                // Objects that are not an HttpResponse are passed on unchanged.
                callback.onResponse(object);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
