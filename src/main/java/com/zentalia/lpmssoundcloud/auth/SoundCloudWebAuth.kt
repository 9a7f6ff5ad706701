package com.zentalia.lpmssoundcloud.auth

import android.app.Activity
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.common.auth.listener.LoginListener
import com.common.auth.url.LoginUrlProvider
import com.common.dialog.DialogUtil

/**
 * The SoundCloud web sign-in: the page redirects to the app's redirect URL with the auth code
 * ("code"), or with "error" (access_denied: the user cancelled). Other pages load in the WebView.
 */
object SoundCloudWebAuth {

    fun startLogin(activity: Activity?, webView: WebView?, listener: LoginListener) {
        webView ?: return
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return handleRedirect(url, listener)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                DialogUtil.dismissLoading(activity)
            }
        }
    }

    /** True when the URL is the redirect (handled here); false lets the WebView load it. */
    fun handleRedirect(url: String?, listener: LoginListener): Boolean {
        if (url == null || !url.startsWith(LoginUrlProvider.REDIRECT_URI)) return false
        val uri = Uri.parse(url)
        val code = uri.getQueryParameter("code")
        val error = uri.getQueryParameter("error")
        when {
            !code.isNullOrEmpty() -> listener.onSuccess(code)
            "access_denied" == error -> listener.onCancel()
            else -> listener.onError(Exception("SoundCloud sign-in error: " + (error ?: url)))
        }
        return true
    }
}
