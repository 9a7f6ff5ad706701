/*
 * Shows a full-screen popup about a playlist whose music-service account is not logged in on the
 * current device, and can also try to log that account in automatically. The companion's show
 * method queues a task on the UI thread, and that task builds the popup; the constructor finds its
 * views, wires clicks, fills the text and shows itself. Filling the text through refreshViews and
 * buildMessage also calls loginWithAccount. When stored credentials exist for a supported source,
 * that call starts a background login and shows a spinner. The login callbacks, and the login
 * button or cancel clicks, end in dismissLater and report to the optional ResultListener.
 */
package com.galsaza.action.account.popup

import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.core.callback.LoginCallback
import com.core.callback.ResultListener
import config.AppConfig
import com.common.dialog.DialogUtil
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.skin.SkinResources
import com.galsaza.action.login.ServiceLoginHelper
import com.galsaza.action.deezer.DeezerAction as DeezerService
import com.galsaza.action.iheartradio.IHeartRadioActions
import com.galsaza.action.qobuz.QobuzRequestAction
import com.galsaza.action.rhapsody.RhapsodyRequest as RhapsodyService
import com.galsaza.app.WAApplication
import com.galsaza.model.deezer.DeezerUserInfoItem
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem
import com.galsaza.model.qobuz.QobuzGetUserInfoItem
import com.galsaza.model.rhapsody.RhapsodyLoginBaseItem
import com.galsaza.omnia.R
import com.galsaza.view.pagesmsccontent.newpandora.FragPandoraLogin
import config.ThemeColors

/**
 * Popup shown when a playlist belongs to a music service account that is not logged in on the device.
 */
class ChangeAccountPopup(
    private val anchorView: View, val playlist: LPPlayMusicList?,
    private val fragment: RootFragment?, private val activity: FragmentActivity?, private val index: Int,
    private val offline: Boolean, val listener: ResultListener?
) : PopupWindow(AppConfig.context), View.OnClickListener {
    /**
     * Root container whose background, if it is a GradientDrawable, is recoloured with the theme
     * gradient on each refresh.
     */
    private var containerView: View? = null

    /**
     * Close icon; a tap on it reports a "cancel" error to the listener, the same as the done view.
     */
    private var closeView: ImageView? = null

    /**
     * Text view that holds the HTML message from buildMessage.
     */
    private var descriptionView: TextView? = null

    /**
     * Spinner shown only while an automatic login is running; refreshViews hides it, and
     * buildMessage shows it again when it starts a login.
     */
    private var loadingBar: ProgressBar? = null
    private var loginButton: Button? = null
    private var doneView: TextView? = null
    /**
     * Inflated once with no parent, and used as the popup's content in init.
     */
    private val contentView: View = LayoutInflater.from(AppConfig.context).inflate(R.layout.pop_change_account, null)

    /**
     * Set when an automatic login fails and there is no listener to report to. Once set,
     * loginWithAccount starts no new login, so later refreshes show the manual-login message
     * instead of retrying.
     */
    private var loginBlocked = false


    /**
     * The order matters: findViews must fill the nullable view fields before listeners are bound
     * and the text is built. Showing comes last, so building the object puts it on screen at once.
     */
    init {
        setContentView(contentView)
        this.setBackgroundDrawable(null)
        this.width = LinearLayout.LayoutParams.MATCH_PARENT
        this.height = LinearLayout.LayoutParams.MATCH_PARENT
        // Outside touches don't dismiss the popup; because it is focusable, it takes input focus
        // while shown.
        this.isOutsideTouchable = false
        this.isFocusable = true
        this.animationStyle = R.style.dlg_favorite_anim_style
        findViews()
        bindClickListeners()
        refreshViews()
        // Width and height are MATCH_PARENT, so bottom gravity with zero offsets fills the window
        // that holds anchorView.
        this.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Every tap comes to onClick, which tells the login button from the other two views by id.
     */
    private fun bindClickListeners() {
        closeView?.setOnClickListener(this)
        loginButton?.setOnClickListener(this)
        doneView?.setOnClickListener(this)
    }

    /**
     * Starts a login on the device with the stored credentials; returns true if a login was started.
     */
    private fun loginWithAccount(account: LPAccount): Boolean {
        // Returning false here makes buildMessage pick the "please login" text and leaves the
        // spinner hidden.
        if (loginBlocked) return false
        // A login needs both the user name and the password. If either is null or empty, the
        // method falls through to return false, whatever the source is.
        if (!TextUtils.isEmpty(account.userName) && !TextUtils.isEmpty(
                account.userPassword
            )
        ) {
            // Only the seven sources below have an automatic login; any other source string
            // returns false at the end.
            when (account.source) {
                "Qobuz" -> {
                    ServiceLoginHelper.loginQobuzDevice(
                        account.userName,
                        account.userPassword,
                        object : QobuzRequestAction.QobuzCallback {
                            override fun onFailure(throwable: Throwable) {
                                // With a listener, a failure closes the popup and hands the error
                                // to the caller; return exits only this callback. With no
                                // listener, the popup stays open, is blocked and is rebuilt to ask
                                // for a manual login.
                                listener?.let {
                                    dismissLater()
                                    listener.onError(Exception(""))
                                    return
                                }
                                loginBlocked = true
                                // refreshViews calls buildMessage, which calls loginWithAccount
                                // again; loginBlocked stops that call from starting a second
                                // login.
                                refreshViews()
                            }

                            // A success always closes the popup. With no listener, nothing else is
                            // reported.
                            override fun onSuccess(item: QobuzGetUserInfoItem) {
                                dismissLater()
                                listener?.onSuccess(null)
                            }
                        })
                    // Returns as soon as the request is started, before any callback runs, so true
                    // means "in progress", not "logged in".
                    return true
                }

                "Pandora" -> {
                    // Unlike the other sources, this helper gets the whole account object instead
                    // of the name and password.
                    ServiceLoginHelper.loginWithAccount(account,
                        object : LoginCallback {
                            override fun onSuccess(userName: String?, userInfo: String?) {
                                dismissLater()
                                listener?.onSuccess(null)
                            }

                            override fun onError(e: Exception?) {
                                listener?.let {
                                    dismissLater()
                                    listener.onError(Exception(""))
                                    return
                                }
                                loginBlocked = true
                                refreshViews()
                            }
                        })
                    return true
                }

                "Deezer" -> {
                    ServiceLoginHelper.loginDeezer(account.userName, account.userPassword,
                        object : DeezerService.DeezerCallback {
                            override fun onSuccess(item: DeezerUserInfoItem?) {
                                dismissLater()
                                listener?.onSuccess(null)
                            }

                            override fun onError(throwable: Throwable?) {
                                listener?.let {
                                    dismissLater()
                                    listener.onError(Exception(""))
                                    return
                                }
                                loginBlocked = true
                                refreshViews()
                            }
                        })
                    return true
                }

                "Rhapsody" -> {
                    ServiceLoginHelper.loginRhapsodyDevice(
                        account.userName,
                        account.userPassword,
                        object : RhapsodyService.RhapsodyCallback {
                            override fun onSuccess(item: RhapsodyLoginBaseItem?) {
                                dismissLater()
                                listener?.onSuccess(null)
                            }

                            override fun onError(throwable: Throwable) {
                                listener?.let {
                                    dismissLater()
                                    listener.onError(Exception(""))
                                    return
                                }
                                loginBlocked = true
                                refreshViews()
                            }
                        })
                    return true
                }

                "iHeartRadio" -> {
                    ServiceLoginHelper.loginIHeartRadio(account.userName, account.userPassword,
                        object : IHeartRadioActions.IHeartRadioCallback {
                            override fun onFailure(throwable: Throwable?) {
                                listener?.let {
                                    dismissLater()
                                    listener.onError(Exception(""))
                                    return
                                }
                                loginBlocked = true
                                refreshViews()
                            }

                            override fun onSuccess(item: NIHeartRadioGetUserInfoItem?) {
                                dismissLater()
                                listener?.onSuccess(null)
                            }
                        })
                    return true
                }

                "CalmRadio" -> {
                    ServiceLoginHelper.loginCalmRadioDevice(
                        account.userName,
                        account.userPassword,
                        object : LoginCallback {
                            override fun onSuccess(userName: String?, userInfo: String?) {
                                dismissLater()
                                listener?.onSuccess(null)
                            }

                            override fun onError(e: Exception?) {
                                listener?.let {
                                    dismissLater()
                                    listener.onError(Exception(""))
                                    return
                                }
                                loginBlocked = true
                                refreshViews()
                            }
                        })
                    return true
                }
                "SoundMachine" -> {
                    ServiceLoginHelper.loginSoundMachineDevice(account.userName, account.userPassword, object:LoginCallback{
                        override fun onSuccess(userName: String?, userInfo: String?) {
                            dismissLater()
                            listener?.onSuccess(null)
                        }

                        override fun onError(e: java.lang.Exception?) {
                            listener?.let {
                                dismissLater()
                                listener.onError(Exception(""))
                                return
                            }
                            loginBlocked = true
                            refreshViews()
                        }
                    })
                    return true
                }
            }
        }
        // Reached for a blocked popup, missing credentials or a source without an automatic login.
        return false
    }

    /**
     * This has a side effect: building the text may start a login through loginWithAccount. It
     * returns an empty string when the playlist or its account is null.
     */
    private fun buildMessage(): String {
        var result = ""
        playlist?.account?.let { account ->
            val highlightColor = AppConfig.resources.getColor(R.color.color_lpms_checked)
            // These visibility changes run after refreshViews has reset them. While a login runs,
            // the spinner therefore replaces the login button and the close icon.
            if (loginWithAccount(account)) {

                loadingBar?.visibility = View.VISIBLE
                loginButton?.visibility = View.INVISIBLE
                closeView?.visibility = View.INVISIBLE

                // The format gets five arguments in this order: source, device, source, user name,
                // device. Each is wrapped in a font tag so that Html.fromHtml draws it in the
                // highlight colour.
                val base = SkinResources.getString("NewFavorite_You_don_t_have_logged_in____account_on_____we_will_sync_your____account____to______")
                result = String.format(
                    base,
                    "<font color='${highlightColor}'>${getSourceDisplayName()}</font>",
                    "<font color='${highlightColor}'>${getDeviceName()}</font>",
                    "<font color='${highlightColor}'>${getSourceDisplayName()}</font>",
                    "<font color='${highlightColor}'>${account.userName}</font>",
                    "<font color='${highlightColor}'>${getDeviceName()}</font>"
                )
            } else {
                // This text takes four arguments: device, source, device, user name.
                val base = SkinResources.getString("NewFavorite_In_order_to_play_entire_content_on_____please_login____on____and_ensure_the_account_is____")
                result = String.format(
                    base,
                    "<font color='${highlightColor}'>${getDeviceName()}</font>",
                    "<font color='${highlightColor}'>${getSourceDisplayName()}</font>",
                    "<font color='${highlightColor}'>${getDeviceName()}</font>",
                    "<font color='${highlightColor}'>${account.userName}</font>"
                )
            }
        }
        return result
    }

    private fun getDeviceName(): String {
        if (AppConfig.isPrimaryDevice) {
            // Returns an empty string when there is no current device or it has no name.
            return WAApplication.instance.currentDevice?.Name ?: ""
        }
        return WAApplication.instance.currentDevice?.Name ?: ""
    }

    private fun getSourceDisplayName(): String {
        // Maps a known source string to its display form. The button text comes from this, so
        // adding a source here also changes its button label.
        playlist?.account?.source?.let { source ->
            when (source) {
                "Qobuz" -> return "Qobuz"
                "Tidal" -> return "TIDAL"
                "Rhapsody" -> return "Napster"
                "Deezer" -> return "Deezer"
                "newTuneIn" -> return "TuneIn"
                "vTuner" -> return "VTuner"
                "iHeartRadio" -> return "iHeartRadio"
                "Prime" -> return "Amazon Music"
            }
        }
        // Any source without a case is shown as the raw source string; an empty string is returned
        // only when there is no playlist, account or source.
        playlist?.account?.source?.let { return it }
        return ""
    }

    /**
     * Everything runs in a UI-thread block, so the login callbacks can call this after a failure.
     * The defaults set here (spinner gone, buttons visible) can be overridden by buildMessage a
     * few lines later.
     */
    private fun refreshViews() {
        DialogUtil.runOnUiThread {
            loadingBar?.visibility = View.GONE
            loginButton?.visibility = View.VISIBLE
            closeView?.visibility = View.VISIBLE
            descriptionView?.text = Html.fromHtml(buildMessage())
            // Only a GradientDrawable background gets the three theme colours; any other
            // background is left as it is.
            var gradientDrawable = containerView?.background
            if (gradientDrawable != null && gradientDrawable is GradientDrawable) {
                val startColor = ThemeColors.gradientStartColor
                val middleColor = ThemeColors.gradientCenterColor
                val endColor = ThemeColors.gradientEndColor
                gradientDrawable.colors = intArrayOf(startColor, middleColor, endColor)
                containerView?.setBackground(gradientDrawable)
            }
            // For example, an unmapped source such as "X" gives the label "X Login".
            loginButton?.text = getSourceDisplayName() + " Login"
        }
    }

    private fun findViews() {
        containerView = contentView.findViewById(R.id.pop_change_account_container)
        closeView = contentView.findViewById(R.id.pop_change_account_close)
        descriptionView = contentView.findViewById(R.id.pop_change_account_des)
        loadingBar = contentView.findViewById(R.id.pop_change_account_loading)
        loginButton = contentView.findViewById(R.id.pop_change_account_login)
        doneView = contentView.findViewById(R.id.pop_change_account_done)
    }

    /**
     * Callbacks and click handlers all close the popup through this, so the dismiss always happens
     * on the UI thread.
     */
    private fun dismissLater() {
        DialogUtil.runOnUiThread(Runnable {
            dismiss()
        })
    }

    /**
     * Only the login button starts a flow. The close icon, the done view and any other view report
     * a "cancel" error.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.pop_change_account_login) {
            // The matching login flow starts 200 ms later, while the dismiss below is queued at
            // once, so the flow most likely runs after the popup has started to close. A source
            // with no case starts nothing, and the listener is never called on that path.
            DialogUtil.postDelayed(Runnable {
                when (playlist?.account?.source) {
                    "Qobuz" -> ServiceLoginHelper.loginQobuz(activity, playlist, index, listener)
                    "Tidal" -> ServiceLoginHelper.loginTidal(fragment, activity, playlist, index, listener)
                    "SoundCloud" -> ServiceLoginHelper.loginSoundCloud(
                        fragment,
                        activity,
                        playlist,
                        index,
                        listener
                    )
                    "Pandora" -> FragPandoraLogin.start(activity, fragment, index)
                    "Rhapsody" -> ServiceLoginHelper.loginRhapsody(activity, playlist, index, listener)
                    "Prime" -> ServiceLoginHelper.loginAmazonMusic(fragment, activity, playlist, index, listener)
                    "iHeartRadio" -> ServiceLoginHelper.openIHeartRadioPage(activity, playlist, index, listener)
                    "CalmRadio" -> ServiceLoginHelper.loginCalmRadio(fragment, activity, playlist, index, listener)
                    "ZentaliaSpotify" -> ServiceLoginHelper.loginSpotify(fragment, activity, playlist, index, listener)
                    "SoundMachine" -> ServiceLoginHelper.loginSoundMachine(fragment, activity, playlist, index, listener)
                }
            }, 200)
            dismissLater()
        } else {
            // The caller tells this cancel from a failed automatic login by the message "cancel";
            // the login callbacks send an empty message.
            listener?.onError(Exception("cancel"))
            dismissLater()
        }
    }
    companion object LAUNCHER {
        @JvmStatic
        fun show(
            view: View, playlist: LPPlayMusicList?, fragment: RootFragment?, activity: FragmentActivity?,
            index: Int, offline: Boolean, listener: ResultListener?
        ) {
            // The popup is built inside a Runnable on the UI thread, because its constructor
            // inflates views and shows the window.
            DialogUtil.runOnUiThread(PopupTask(view, playlist, fragment,
                activity, index, offline, listener))
        }
        /**
         * Holds the show arguments until the UI thread runs the task.
         */
        private class PopupTask(private val view: View, private val list: LPPlayMusicList?, private val fragment: RootFragment?,
                                private val activity: FragmentActivity?,private val index: Int,private val offline: Boolean,
                                private val listener: ResultListener?) : Runnable {


            override fun run() {
                // The instance is not kept. It stays on screen because the constructor shows it,
                // and only dismiss calls close it.
                ChangeAccountPopup(view, list, fragment, activity, index, offline, listener)
            }
        }
    }
}
