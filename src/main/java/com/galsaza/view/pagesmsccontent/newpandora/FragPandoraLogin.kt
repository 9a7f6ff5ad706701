/*
 * Collects a Pandora user name and password, validates them and logs in through
 * AppConfig.navigator. loadData restores the remember-password flag and, when it is set, prefills
 * the saved account; initView binds the views and initData wires the back, login, remember and
 * visibility controls. On a success code the page either hands parentFragment to a waiting
 * ResultListener or replaces itself with FragPandoraIndex. Right after starting the request, the
 * click handler saves the account with an encrypted password or clears it, depending on the
 * remember flag.
 */
package com.galsaza.view.pagesmsccontent.newpandora

import android.annotation.SuppressLint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import config.AppConfig
import com.common.dialog.DialogUtil
import com.core.callback.LoginCallback
import com.core.callback.ResultListener
import com.j.k.f.LogUtil
import com.zentalia.baseui.BaseFragment
import com.zentalia.baseui.FragmentUtils
import com.zentalia.baseui.RootFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.skin.SkinResources
import com.galsaza.action.account.pandora.PandoraAccount
import com.galsaza.omnia.R

class FragPandoraLogin : FragPandoraBase() {

    private var backView: View? = null

    private var userEdit: EditText? = null
    private var passwordEdit: EditText? = null
    private var visibilityToggle: ImageView? = null
    private var rememberPasswordView: TextView? = null

    private var loginButton: TextView? = null

    /**
     * When non-null, a caller is waiting on the login: success hands it parentFragment, and back
     * reports a "cancel" error to it instead of the normal navigation.
     */
    private var loginCallback: ResultListener? = null

    /**
     * Mirrors the flag stored by PandoraAccount; loadData reads it and the remember toggle flips
     * and persists it.
     */
    private var rememberPassword: Boolean = false

    companion object {
        @JvmStatic
        fun start(act: FragmentActivity?, parent: RootFragment?, resId: Int) {
            val fragment = FragPandoraLogin()
            fragment.setRemovable(true)
            parent?.setBaseFragment(fragment)
            FragmentUtils.addFragment(act, parent, resId, !AppConfig.isTablet)
        }
    }

    /**
     * Sets only the left compound drawable, checked or unchecked, to match rememberPassword.
     */
    private fun updateRememberIcon() {
        if (rememberPassword) {
            rememberPasswordView?.setCompoundDrawablesWithIntrinsicBounds(
                AppConfig.context.getDrawable(R.drawable.lpms_icon_login_choosed),
                null,
                null,
                null
            )
        } else {
            rememberPasswordView?.setCompoundDrawablesWithIntrinsicBounds(
                AppConfig.context.getDrawable(R.drawable.lpms_icon_login_unchoosed),
                null,
                null,
                null
            )
        }
    }

    override fun loadData() {
        rememberPassword = PandoraAccount.isRememberPassword()
        updateRememberIcon()
        // Fields are prefilled only when remembering is on and a saved account exists; otherwise
        // they keep whatever text they have.
        if (rememberPassword) {
            val account = PandoraAccount.getSavedAccount()
            if (account != null) {
                userEdit?.setText(account.userName)
                passwordEdit?.setText(account.userPassword)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        backView = rootView.findViewById(R.id.pandora_header_back)
        userEdit = rootView.findViewById(R.id.pandora_user_et)
        passwordEdit = rootView.findViewById(R.id.pandora_pw_et)
        visibilityToggle = rootView.findViewById(R.id.pandora_pw_visibility)

        rememberPasswordView = rootView.findViewById(R.id.pandora_remember_pw)

        loginButton = rootView.findViewById(R.id.pandora_login)
        loginButton?.text = AppConfig.getString(R.string.pandora_Login)
    }

    override fun initData() {
        backView?.setOnClickListener {
            if (loginCallback != null) { // a caller waits for the result: cancel it and close this page
                loginCallback?.onError(Exception("cancel"))
                // Dismisses and then removes the parent container, closing the whole page for the
                // waiting caller.
                FragmentUtils.dismissFragment(parentFragment)
                FragmentUtils.removeFragment(activity, parentFragment)
            } else {
                AppConfig.navigator?.closeFragment(this.parentFragment)
            }
        }

        loginButton?.setOnClickListener {
            // Both values pass through LogUtil.formatLoginData first, so the empty checks below
            // apply to the formatted strings.
            val username = LogUtil.formatLoginData(userEdit?.text?.toString())
            val password = LogUtil.formatLoginData(passwordEdit?.text?.toString())
            // The username is checked first; if it is empty its toast shows and the handler
            // returns, so the password check runs only when a username is present.
            if (TextUtils.isEmpty(username)) {
                LogUtil.showToast(
                    AppConfig.context,
                    AppConfig.getString(R.string.SoundMachine_The_username_can_t_be_empty)
                )
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(password)) {
                LogUtil.showToast(
                    AppConfig.context,
                    AppConfig.getString(R.string.SoundMachine_The_password_can_t_be_empty)
                )
                return@setOnClickListener
            }


            val account = LPAccount()
            account.userName = username
            account.userPassword = password
            // The same "Pandora" string that FragPandoraIndex compares against
            // AppConfig.currentSource, though that comparison ignores case.
            account.source = "Pandora"
            // With no navigator, no request is sent and no loading dialog appears, yet the
            // remember-password step below still runs.
            if (AppConfig.navigator != null) {
                DialogUtil.showLoading(activity, 60 * 1000L)
                AppConfig.navigator?.login(account, "", object : LoginCallback {

                    override fun onSuccess(result: String?, token: String?) {
                        // Loading closes before the result is read, so it also closes for a null
                        // result or an unknown code, which show nothing further.
                        DialogUtil.dismissLoading(activity)

                        result?.let {
                            // The result is a string code: "1" is success and "2" through "6" each
                            // map to one failure toast; any other value is ignored.
                            when (it) {
                                "1" -> {
                                    // Only the success branch goes through runOnUiThread; it both
                                    // toasts and changes fragments.
                                    DialogUtil.runOnUiThread {
                                        LogUtil.showToast(
                                            AppConfig.context,
                                            SkinResources.getString("pandora_Login_successful")
                                        )
                                        if (loginCallback != null) {
                                            loginCallback?.onSuccess(parentFragment)
                                        } else {
                                            // Without a waiting caller, the index page replaces
                                            // this login page as the parent's child, marked
                                            // removable and added with !AppConfig.isTablet.
                                            FragmentUtils.replaceChildFragment(
                                                parentFragment,
                                                FragPandoraIndex().apply {
                                                    this.setRemovable(true)
                                                },
                                                !AppConfig.isTablet
                                            )
                                        }
                                    }
                                }
                                "2" -> {
                                    LogUtil.showToast(
                                        AppConfig.context,
                                        SkinResources.getString("pandora_Login_failed")
                                    )
                                }
                                "3" -> {
                                    LogUtil.showToast(
                                        AppConfig.context,
                                        SkinResources.getString("pandora_Wrong_email_address_or_password")
                                    )
                                }
                                "4" -> {
                                    LogUtil.showToast(
                                        AppConfig.context,
                                        SkinResources.getString("pandora_Internal_error")
                                    )
                                }
                                "5" -> {
                                    LogUtil.showToast(
                                        AppConfig.context,
                                        SkinResources.getString("pandora_Pandora_is_not_available_in_your_country__Set_up_a_control_proxy_")
                                    )
                                }
                                "6" -> {
                                    LogUtil.showToast(
                                        AppConfig.context,
                                        SkinResources.getString("pandora_Invalid_Pandora_login")
                                    )
                                }
                            }
                        }
                    }

                    override fun onError(error: Exception) {
                        // Logs the error message, closes loading and shows a generic failure
                        // toast.
                        LogUtil.error("MUZO-UI", "Pandora login error : ${error.message}")
                        DialogUtil.dismissLoading(activity)
                        LogUtil.showToast(
                            AppConfig.context,
                            SkinResources.getString("pandora_Fail")
                        )
                    }
                })
            }


            // Runs as soon as the login request is started, not inside its callback, so the
            // account is saved or cleared regardless of the login outcome.
            if (rememberPassword) {
                // The stored password is the output of LogUtil.encrypt; when remembering is off,
                // any saved account is cleared instead.
                account.userPassword = LogUtil.encrypt(AppConfig.context, password)
                PandoraAccount.saveAccount(account)
            } else {
                PandoraAccount.clearAccount()
            }
        }

        rememberPasswordView?.setOnClickListener {
            // The new flag is persisted immediately on each tap, independent of logging in.
            rememberPassword = !rememberPassword
            PandoraAccount.setRememberPassword(rememberPassword)
            updateRememberIcon()
        }

        visibilityToggle?.setOnClickListener {
            // With no transformation method set, the tap does nothing;
            // HideReturnsTransformationMethod means the password is visible, so a tap masks it,
            // and any other method counts as masked, so a tap reveals it, with the icon updated to
            // match.
            if (passwordEdit?.transformationMethod != null) {
                if (passwordEdit?.transformationMethod is HideReturnsTransformationMethod) {
                    passwordEdit?.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    visibilityToggle?.setImageResource(R.mipmap.lpms_icon_password_invisible)
                } else {
                    passwordEdit?.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    visibilityToggle?.setImageResource(R.mipmap.lpms_icon_password_visible)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_new_pandora_login
    }
}
