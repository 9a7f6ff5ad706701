package com.galsaza.action.account.pandora

import android.content.Context
import android.content.SharedPreferences
import com.j.k.f.LogUtil
import com.zentalia.lpmdpkit.bean.LPAccount
import config.AppConfig

/**
 * The Pandora account the app remembers: the remember-password flag and the saved credentials
 * (the login page saves the password encrypted; it is handed back decrypted), which outlive a
 * sign-out; and the user the device is signed in with (its name only), which a sign-out forgets.
 */
object PandoraAccount {
    private const val PREFS = "Pandora_Account"
    private const val KEY_REMEMBER = "remember_password"
    private const val KEY_USER = "user_name"
    private const val KEY_PASSWORD = "user_password"
    private const val KEY_SIGNED_IN = "signed_in_user"

    private fun prefs(): SharedPreferences? =
        AppConfig.context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun isRememberPassword(): Boolean = prefs()?.getBoolean(KEY_REMEMBER, false) ?: false

    fun setRememberPassword(remember: Boolean) {
        prefs()?.edit()?.putBoolean(KEY_REMEMBER, remember)?.apply()
    }

    fun saveAccount(account: LPAccount) {
        prefs()?.edit()
            ?.putString(KEY_USER, account.userName)
            ?.putString(KEY_PASSWORD, account.userPassword)
            ?.apply()
    }

    fun clearAccount() {
        prefs()?.edit()?.remove(KEY_USER)?.remove(KEY_PASSWORD)?.apply()
    }

    /** The saved account with its password decrypted, or null when none is saved. */
    fun getSavedAccount(): LPAccount? {
        val p = prefs() ?: return null
        val user = p.getString(KEY_USER, null) ?: return null
        val account = LPAccount()
        account.source = PandoraActions.SOURCE
        account.userName = user
        account.userPassword = LogUtil.decrypt(AppConfig.context, p.getString(KEY_PASSWORD, "") ?: "")
        return account
    }

    /** The device signed in to Pandora with that user. */
    fun signIn(userName: String?) {
        prefs()?.edit()?.putString(KEY_SIGNED_IN, userName)?.apply()
    }

    /** The device signed out of Pandora: its user is forgotten (remembered credentials stay). */
    fun logout() {
        prefs()?.edit()?.remove(KEY_SIGNED_IN)?.apply()
    }

    /** The signed-in user (source and user name), or null when none is. */
    fun getUserInfo(): LPAccount? {
        val user = prefs()?.getString(KEY_SIGNED_IN, null) ?: return null
        val account = LPAccount()
        account.source = PandoraActions.SOURCE
        account.userName = user
        return account
    }
}
