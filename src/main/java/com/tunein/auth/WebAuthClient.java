package com.tunein.auth;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.core.callback.LoginCallback;
import com.j.k.f.JsonUtils;
import com.tunein.net.TuneInUrls;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The sign-in page's browser: when TuneIn sends it back to the app's callback url, the tokens
 * (and user name) it carries go to the callback as JSON (username, token, refresh_token,
 * expires_in); a callback with an error, or with another sign-in's state, goes to onError.
 */
public class WebAuthClient extends WebViewClient {
    protected final LoginCallback callback;

    public WebAuthClient(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(url);
    }

    /** True when the url is the sign-in's callback (then handled here, not loaded). */
    protected boolean handleUrl(String url) {
        if (url == null || !url.startsWith(TuneInUrls.REDIRECT_URL)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String token = uri.getQueryParameter("access_token");
        if (!TextUtils.equals(TuneInAuth.getState(), uri.getQueryParameter("state"))) {
            callback.onError(new Exception("sign-in state does not match"));
        } else if (TextUtils.isEmpty(token)) {
            String error = uri.getQueryParameter("error");
            callback.onError(new Exception(TextUtils.isEmpty(error) ? "no token" : error));
        } else {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("username", uri.getQueryParameter("username"));
            result.put("token", token);
            result.put("refresh_token", uri.getQueryParameter("refresh_token"));
            long expires = 0;
            try {
                expires = Long.parseLong(uri.getQueryParameter("expires_in"));
            } catch (NumberFormatException e) {
                // no lifetime given
            }
            result.put("expires_in", expires);
            callback.onSuccess(JsonUtils.toJson(result), "");
        }
        return true;
    }
}
