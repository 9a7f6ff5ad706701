package com.app.amazonmusic.auth;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.amazonmusic.callback.RetryCallback;
import com.app.amazonmusic.callback.WebViewCallback;
import com.app.amazonmusic.data.AmazonUrls;

/**
 * The sign-in page's web view client: when the page goes back to the app's callback address,
 * its code is exchanged for the account's tokens (AmazonAuth) and the page reports the outcome;
 * going to account registration reports onLoading.
 */
public class AmazonWebViewClient extends WebViewClient {
    private final WebViewCallback callback;

    public AmazonWebViewClient(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || !url.startsWith(AmazonUrls.REDIRECT_URL)) {
            return false;
        }
        String code = Uri.parse(url).getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            callback.onCancel();
            return true;
        }
        AmazonAuth.login(code, new RetryCallback() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                callback.onError();
            }
        });
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (url != null && url.contains("/ap/register")) {
            callback.onLoading();
        }
    }
}
