/*
 * Hosts a WebView login page and turns the authorization code it yields into a signed-in session.
 * initView binds the views and fetches the login URL, and loadData relies on both: it attaches
 * WebLoginListener to the WebView and loads the page. WebLoginListener sends the code, with the
 * device id, to the navigator's login. TokenResultHandler then parses the returned user info,
 * stores credentials and refreshes the token. On success it either notifies the optional
 * ResultListener or swaps in FragSoundCloudIndex; failures show a toast and reload the login page.
 */
package com.zentalia.lpmssoundcloudui.page

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.common.auth.device.DeviceInfo
import com.common.auth.listener.LoginListener
import com.common.auth.url.LoginUrlProvider
import com.core.callback.LoginCallback
import com.core.callback.ResultListener
import config.AppConfig
import com.common.dialog.DialogUtil
import com.j.k.f.JsonUtils
import com.j.k.f.LogUtil
import com.common.res.R
import com.zentalia.baseui.BaseFragment
import com.zentalia.baseui.FragmentUtils
import com.zentalia.baseui.ProgressWebChromeClient
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager
import com.zentalia.lpmssoundcloud.auth.SoundCloudWebAuth
import com.zentalia.lpmssoundcloud.bean.SoundCloudUserInfo

class FragSoundCloudLogin : BaseFragment() {

    /**
     * Kept so onDestroy can detach the WebView from its parent layout before destroying it.
     */
    private var container: LinearLayout? = null
    private var closeButton: android.widget.ImageView? = null
    private var reloadButton: android.widget.ImageView? = null
    private var progressBar: android.widget.ProgressBar? = null
    private var webView: WebView? = null
    /**
     * Reused by the reload button and by both error paths to restart the flow from the first page.
     */
    private var loginUrl: String? = null
    /**
     * When set, it changes two outcomes: closing reports a "cancel" error and removes the host
     * itself, and success goes to this listener instead of opening the index page.
     */
    private var listener: ResultListener? = null
    /**
     * Every callback's UI work (closing, toasts, page loads, navigation) is posted through this
     * handler onto the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.frag_soundcloud_login
    }

    /**
     * The auth listener is attached before the page loads. A null loginUrl falls back to loading
     * an empty string.
     */
    override fun loadData() {
        DialogUtil.showLoading()
        SoundCloudWebAuth.startLogin(activity, webView, WebLoginListener())
        webView?.setWebChromeClient(ProgressWebChromeClient(progressBar))
        webView?.loadUrl(loginUrl ?: "")
    }

    override fun initData() {
        // With a listener, the listener is told about the cancel and the parent fragment is
        // dismissed and removed directly. Without one, closing is left to the navigator.
        closeButton?.setOnClickListener {
            if (listener != null) {
                listener?.onError(Exception("cancel"))
                FragmentUtils.dismissFragment(fragment)
                FragmentUtils.removeFragment(activity, fragment)
                return@setOnClickListener
            }
            AppConfig.navigator?.closeFragment(fragment)
        }
        reloadButton?.setOnClickListener {
            DialogUtil.showLoading()
            loginUrl?.let { url ->
                webView?.loadUrl(url)
            }
        }
    }

    override fun initView() {
        container = rootView.findViewById<View>(R.id.account_container) as LinearLayout
        closeButton = rootView.findViewById<View>(R.id.account_close) as ImageView
        reloadButton = rootView.findViewById<View>(R.id.account_reload) as ImageView
        progressBar = rootView.findViewById<View>(R.id.account_line) as ProgressBar
        webView = rootView.findViewById<View>(R.id.webview) as WebView
        loginUrl = LoginUrlProvider.getLoginUrl()
    }

    fun setListener(listener: ResultListener?) {
        this.listener = listener
    }

    /**
     * The WebView is removed from the layout first, then destroyed, before the base class is
     * destroyed.
     */
    override fun onDestroy() {
        container?.removeView(webView)
        webView?.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * The new login fragment is attached to the RootFragment, and then the RootFragment is
         * added into containerId. It animates unless animation is disabled in AppConfig.
         */
        fun open(activity: FragmentActivity?, fragment: RootFragment?, containerId: Int) {
            val soundCloudFragment: BaseFragment = FragSoundCloudLogin()
            soundCloudFragment.setRemovable(true)
            fragment?.setBaseFragment(soundCloudFragment)
            FragmentUtils.addFragment(activity, fragment, containerId, !AppConfig.disableAnimation)
        }

        fun openWithListener(
            activity: FragmentActivity?,
            fragment: RootFragment?,
            containerId: Int,
            listener: ResultListener?
        ) {
            val soundCloudFragment = FragSoundCloudLogin()
            soundCloudFragment.setRemovable(true)
            soundCloudFragment.setListener(listener)
            fragment?.setBaseFragment(soundCloudFragment)
            FragmentUtils.addFragment(activity, fragment, containerId, !AppConfig.disableAnimation)
        }

        /**
         * A static entry point with the same behaviour as open.
         */
        @JvmStatic
        fun launch(activity: FragmentActivity?, fragment: RootFragment?, containerId: Int) {
            open(activity, fragment, containerId)
        }
    }

    /**
     * Closing, dismissing and the index-page replacement all act on this parent fragment, not on
     * the login fragment itself.
     */
    private val fragment: Fragment? get() = parentFragment

    private inner class WebLoginListener : LoginListener {
        /**
         * The loading dialog is shown with a 10000 argument while the code is exchanged.
         * TokenResultHandler receives the result.
         */
        override fun onSuccess(authCode: String?) {
            DialogUtil.showLoading(activity, 10000)
            AppConfig.navigator.login(
                DeviceInfo.getDeviceId(),
                authCode,
                TokenResultHandler()
            )
        }

        override fun onCancel() {
            mainHandler.post {
                AppConfig.navigator?.closeFragment(fragment)
            }
        }

        /**
         * The listener receives the error, or a blank Exception if e is null. The login page is
         * then reloaded so the user can retry.
         */
        override fun onError(e: Exception?) {
            e?.printStackTrace()
            mainHandler.post {
                DialogUtil.dismissLoading(activity)
                LogUtil.showToast(context, AppConfig.getString(R.string.account_error))
                listener?.onError(e ?: Exception())
                webView?.loadUrl(loginUrl ?: "")
            }
        }

        private inner class TokenResultHandler : LoginCallback {
            /**
             * Credentials are saved whenever parsing succeeds, but success needs a non-empty
             * userId. For example, parsed info with an empty userId stores the clientId, then
             * falls through to onError with the raw response as the message.
             */
            override fun onSuccess(response: String, uuid: String) {
                val info = JsonUtils.fromJson(response, SoundCloudUserInfo::class.java)
                if (info != null) {
                    // Save client_id and redirect_url to token manager
                    val tokenManager = LPSoundCloudTokenManager
                    tokenManager.setCredentials(info.clientId, "", info.redirectUrl)
                    if (!TextUtils.isEmpty(info.userId)) {
                        mainHandler.post {
                            DialogUtil.dismissLoading(activity)
                            LPSoundCloudTokenManager.refreshAccessToken(info, uuid)

                            if (listener != null) {
                                listener?.onSuccess(fragment)
                            } else {
                                val indexFragment: BaseFragment = FragSoundCloudIndex()
                                indexFragment.setRemovable(true)
                                FragmentUtils.replaceChildFragment(
                                    fragment,
                                    indexFragment,
                                    !AppConfig.disableAnimation
                                )
                            }
                        }
                        return
                    }
                }
                onError(Exception(response))
            }

            /**
             * Unlike WebLoginListener.onError, this path does not notify the listener. It only
             * toasts and reloads the login page.
             */
            override fun onError(e: Exception) {
                e.printStackTrace()
                mainHandler.post {
                    DialogUtil.dismissLoading(activity)
                    LogUtil.showToast(context, AppConfig.getString(R.string.account_error))
                    webView?.loadUrl(loginUrl ?: "")
                }
            }
        }
    }
}
