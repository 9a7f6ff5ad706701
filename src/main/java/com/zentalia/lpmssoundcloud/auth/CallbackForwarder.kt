/*
 * Adapts auth-provider refresh results to an AccessTokenCallback, passing success and error
 * through; a login-required result is dropped, so the callback then gets no answer.
 */
package com.zentalia.lpmssoundcloud.auth

import com.musicsdk.base.callback.AmazonAuthListener
import com.music.soundcloud.callback.AccessTokenCallback

internal class CallbackForwarder(callback: AccessTokenCallback?) : AmazonAuthListener {
    private val callback: AccessTokenCallback?

    init {
        this.callback = callback
    }

    override fun onLoginRequired(loginUrl: String) {
        //nothing to do
    }

    override fun onError(e: Exception) {
        callback?.onError(e)
    }

    override fun onSuccess(accessToken: String) {
        callback?.onSuccess(accessToken)
    }
}
