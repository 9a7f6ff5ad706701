/*
 * Shows a login form for the streaming account, with a remember-password option, a show/hide
 * toggle for the password and a link opened in an outside app. initView looks up the views that
 * initData wires and loadData fills, so it has to run first; each view field may be null and every
 * use is guarded. A login goes through AppConfig.navigator while a loading dialog shows, and on
 * success it either reports to loginCallback or swaps the parent's child fragment for
 * FragDeezerIndex. The remember flag decides whether the account is saved or cleared.
 */
package com.zentalia.lpmsdeezerui.page

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zentalia.baseui.BaseFragment
import com.zentalia.baseui.FragmentUtils
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.core.callback.LoginCallback
import com.core.callback.ResultListener
import config.AppConfig
import com.common.account.DeezerAccountStore as DeezerAccountManager
import com.musickit.res.DrawableIds
import com.musickit.res.LayoutIds
import com.musickit.res.ResourceKeys
import com.musickit.res.ViewIds
import com.common.dialog.DialogUtil
import com.j.k.f.LogUtil

class FragDeezerLogin : BaseFragment() {
    private var cancelButton: View? = null
    private var userEditText: EditText? = null
    private var passwordEditText: EditText? = null
    private var passwordToggle: ImageView? = null
    private var rememberButton: TextView? = null
    private var loginButton: TextView? = null
    private var airableLink: TextView? = null
    /**
     * When set, cancel and success report to it instead of navigating; when null, cancel closes
     * through the navigator and success opens FragDeezerIndex.
     */
    private var loginCallback: ResultListener? = null
    /**
     * Mirrors the stored remember flag: loadData reads it, and the remember button flips and
     * stores it.
     */
    private var rememberPassword = false

    companion object Launcher {
        @JvmStatic
        fun launch(activity: FragmentActivity?, container: RootFragment?, containerId: Int) {
            val fragment: BaseFragment = FragDeezerLogin()
            fragment.setRemovable(true)
            container?.setBaseFragment(fragment)
            FragmentUtils.addFragment(activity, container, containerId, !AppConfig.disableAnimation)
        }
    }

    /**
     * Sets the left drawable of the remember button to match rememberPassword; it has to run after
     * every change of the flag.
     */
    private fun updateRememberIcon() {
        if (rememberPassword) {
            rememberButton?.setCompoundDrawablesWithIntrinsicBounds(AppConfig.resources.getDrawable(DrawableIds.remember_checked), null, null, null)
        } else {
            rememberButton?.setCompoundDrawablesWithIntrinsicBounds(AppConfig.resources.getDrawable(DrawableIds.remember_unchecked), null, null, null)
        }
    }

    override fun getLayoutId(): Int {
        return LayoutIds.frag_deezer_login
    }

    /**
     * The form is prefilled only when remembering is on and a stored account exists.
     */
    override fun loadData() {
        rememberPassword = DeezerAccountManager.isRememberPassword()
        updateRememberIcon()
        if (rememberPassword) {
            val account: LPAccount? = DeezerAccountManager.getAccount()
            if (null != account) {
                userEditText?.setText(account.userName)
                passwordEditText?.setText(account.userPassword)
            }
        }
    }

    override fun initData() {
        // With a callback, cancel reports an error whose message is "cancel", then dismisses and
        // removes the parent fragment; without one the navigator closes the parent, and nothing
        // happens if there is no navigator.
        cancelButton?.setOnClickListener(View.OnClickListener {
            if (loginCallback != null) {
                loginCallback?.onError(Exception("cancel"))
                FragmentUtils.dismissFragment(parentFragment)
                FragmentUtils.removeFragment(getActivity(), parentFragment)
            } else {
                if (AppConfig.navigator != null) {
                    AppConfig.navigator.closeFragment(parentFragment)
                }
            }
        })
        loginButton?.setOnClickListener(View.OnClickListener {
            // Both inputs go through LogUtil.formatLoginData, which also receives null when the
            // field is missing; the empty checks below test the formatted values.
            val userName: String = LogUtil.formatLoginData(if (userEditText != null && userEditText!!.getText() != null) userEditText!!.getText().toString() else null)
            val password: String = LogUtil.formatLoginData(if (passwordEditText != null && passwordEditText!!.getText() != null) passwordEditText!!.getText().toString() else null)
            if (TextUtils.isEmpty(userName)) {
                LogUtil.showToast(AppConfig.context, AppConfig.getString(ResourceKeys.user_name_empty))
                return@OnClickListener
            }
            if (TextUtils.isEmpty(password)) {
                LogUtil.showToast(AppConfig.context, AppConfig.getString(ResourceKeys.password_empty))
                return@OnClickListener
            }
            val account = LPAccount()
            account.userName = userName
            account.userPassword = password
            account.source = "Deezer2"
            // With no navigator no login is started, yet the remember step below still saves or
            // clears the account.
            if (null != AppConfig.navigator) {
                DialogUtil.showLoading(activity, 10000L)
                AppConfig.navigator?.login(account, "", object : LoginCallback {
                    override fun onSuccess(userInfoJson: String, uuid: String) {
                        DialogUtil.dismissLoading(activity)
                        // The parent fragment goes to loginCallback; otherwise a removable
                        // FragDeezerIndex marked as coming from login replaces the parent's child
                        // fragment.
                        if (loginCallback != null) {
                            loginCallback?.onSuccess(parentFragment)
                        } else {
                            val fragment = FragDeezerIndex()
                            fragment.setRemovable(true)
                            fragment.setFromLogin(true)
                            FragmentUtils.replaceChildFragment(parentFragment, fragment, !AppConfig.disableAnimation)
                        }
                    }

                    // A failed login clears any stored account whatever the remember flag, shows a
                    // toast and empties the password field on the UI thread.
                    override fun onError(e: Exception) {
                        LogUtil.log("LPMSDeezerUI", "login error : " + e.message)
                        DialogUtil.dismissLoading(activity)
                        DeezerAccountManager.clearAccount()
                        LogUtil.showToast(AppConfig.context, AppConfig.getString(ResourceKeys.login_failed))
                        DialogUtil.runOnUiThread(Runnable { passwordEditText?.setText("") })
                    }
                })
            }
            // A remembered password is stored encrypted
            if (rememberPassword) {
                account.userPassword = LogUtil.encrypt(AppConfig.context, password)
                DeezerAccountManager.saveAccount(account)
            } else {
                // With remembering off, every login attempt removes any stored account.
                DeezerAccountManager.clearAccount()
            }
        })
        rememberButton?.setOnClickListener(View.OnClickListener {
            // The new flag is stored at once, so it persists even if no login follows.
            rememberPassword = !rememberPassword
            DeezerAccountManager.setRememberPassword(rememberPassword)
            updateRememberIcon()
        })
        airableLink?.setOnClickListener(View.OnClickListener {
            val url = "http://dzr.fm/airable"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // FLAG_ACTIVITY_NEW_TASK starts the viewing activity in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        })
        passwordToggle?.setOnClickListener(View.OnClickListener {
            // The toggle does nothing until the password field exists and has a transformation
            // method.
            if (passwordEditText == null || passwordEditText!!.getTransformationMethod() == null) {
                return@OnClickListener
            }
            // HideReturnsTransformationMethod means the password is shown, so a tap masks it and
            // sets the hidden icon; any other method is replaced by the unmasking one with the
            // visible icon.
            if (passwordEditText!!.getTransformationMethod() is HideReturnsTransformationMethod) {
                passwordEditText?.setTransformationMethod(PasswordTransformationMethod.getInstance())
                passwordToggle?.setImageResource(DrawableIds.password_hidden)
            } else {
                passwordEditText?.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                passwordToggle?.setImageResource(DrawableIds.password_visible)
            }
        })
    }

    /**
     * Looks up each view from rootView and sets the label texts from AppConfig strings; the link
     * text joins two strings with a space.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        cancelButton = rootView.findViewById<View>(ViewIds.deezer_back)
        val tvTitle = rootView.findViewById<TextView>(ViewIds.deezer_head_title)
        tvTitle.setText(AppConfig.getString(ResourceKeys.login_title))
        val tvPlayMsg = rootView.findViewById<TextView>(ViewIds.deezer_user_title)
        tvPlayMsg.setText(AppConfig.getString(ResourceKeys.user_name))
        userEditText = rootView.findViewById(ViewIds.deezer_user_input)
        val tvUser = rootView.findViewById<TextView>(ViewIds.deezer_password)
        tvUser.setText(AppConfig.getString(ResourceKeys.password))
        passwordEditText = rootView.findViewById(ViewIds.deezer_password_input)
        passwordToggle = rootView.findViewById(ViewIds.deezer_password_eye)
        rememberButton = rootView.findViewById(ViewIds.deezer_remember)
        rememberButton?.setText(AppConfig.getString(ResourceKeys.remember_password))
        loginButton = rootView.findViewById(ViewIds.deezer_login)
        loginButton?.setText(AppConfig.getString(ResourceKeys.login))
        airableLink = rootView.findViewById(ViewIds.deezer_airable_link)
        airableLink?.setText(AppConfig.getString(ResourceKeys.airable_text) + " " + AppConfig.getString(ResourceKeys.airable_link_text))
    }
}
