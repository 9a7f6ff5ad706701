package com.tunein.auth;

import android.webkit.WebView;

import com.core.callback.LoginCallback;

/**
 * The sign-in popup's browser on older systems (API 24 and below): as WebAuthClient, and the
 * pages it does not handle are loaded in the popup itself.
 */
public class WebAuthWithViewClient extends WebAuthClient {
    private final WebView popupView;

    public WebAuthWithViewClient(WebView popupView, LoginCallback callback) {
        super(callback);
        this.popupView = popupView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (handleUrl(url)) {
            return true;
        }
        popupView.loadUrl(url);
        return true;
    }
}
