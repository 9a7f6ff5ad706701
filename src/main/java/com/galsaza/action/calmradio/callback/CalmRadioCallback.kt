package com.galsaza.action.calmradio.callback

/**
 * Result of a source logout; onError may receive null.
 */
interface CalmRadioCallback {

    /**
     * 成功回调Callback.
     *
     */
    fun onSuccess()

    /**
     * 失败回调Callback.
     *
     * @param e 异常
     */
    fun onError(e: Exception?)
}
