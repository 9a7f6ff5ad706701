/*
 * Chrome client for the main sign-in WebView that lends it a second WebView whenever its page
 * opens a new window. onCreateWindow configures the popup, adds it to the shared layout, attaches
 * the sign-in WebViewClient and a CloseWindowChromeClient that holds this object, then hands the
 * popup over through the message's WebViewTransport. Closing either page's window removes the
 * popup from the layout, and a popup that has been used once is destroyed and replaced before the
 * next handover.
 */
package com.zentalia.tunein;

import android.os.Build;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.tunein.auth.WebAuthClient;
import com.tunein.auth.WebAuthWithViewClient;
import com.core.callback.LoginCallback;

final class PopupChromeClient extends WebChromeClient {
    /**
     * Not final because onCreateWindow replaces it after a first handover; CloseWindowChromeClient
     * reads it at close time, so it always removes the current popup.
     */
    WebView popupView;
    final CookieManager cookieManager;
    final RelativeLayout layout;
    final LoginCallback callback;
    /**
     * Set after the first handover; from then on each new window gets a newly built WebView.
     */
    private boolean popupHandedOver;

    PopupChromeClient(WebView popupView, CookieManager cookieManager, RelativeLayout layout, LoginCallback callback) {
        this.popupView = popupView;
        this.cookieManager = cookieManager;
        this.layout = layout;
        this.callback = callback;
    }

    @Override
    public void onCloseWindow(WebView view) {
        // Fires for the page this client is set on, but removes only the popup, not that page's
        // own view.
        layout.removeView(popupView);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {//动态添加WebView显示第三方登录网页
        // A popup still showing keeps its window; a closed one is replaced by a fresh WebView, as a
        // WebView that has navigated cannot be handed over again.
        if (popupView.getParent() != null) {
            return false;
        }
        if (popupHandedOver) {
            WebView closed = popupView;
            popupView = new WebView(closed.getContext());
            closed.destroy();
        }
        popupHandedOver = true;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupView.setLayoutParams(params);

        WebSettings mWebSettings = popupView.getSettings();

        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 9;en-us) AppleWebKit/537.36 (KHTML, like Gecko)Version/4.0 Chrome/57.0.2987.132 MQQBrowser/8.1 Mobile Safari/537.36");
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(popupView, true);
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        layout.addView(popupView);
        // Above API 24 WebAuthClient alone is used; older versions get WebAuthWithViewClient,
        // which is also given the popup view.
        if (Build.VERSION.SDK_INT > 24) {
            popupView.setWebViewClient(new WebAuthClient(callback));
        } else {
            popupView.setWebViewClient(new WebAuthWithViewClient(popupView, callback));
        }
        popupView.setWebChromeClient(new CloseWindowChromeClient(this));
        // Putting the popup in the transport and sending the message lets the opener load the new
        // window into it; returning true confirms the window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popupView);
        resultMsg.sendToTarget();
        return true;
    }

}
