package com.common.account

import android.content.Context
import android.content.SharedPreferences
import com.j.k.f.JsonUtils
import com.j.k.f.LogUtil
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmsdeezer.bean.DeezerUserInfo
import config.AppConfig

/**
 * The phone's Deezer2 store: the account the device reports (its user info), and the login
 * form's remembered account. A remembered password is stored as the form hands it (encrypted)
 * and given back decrypted.
 */
object DeezerAccountStore {
    private const val PREFS = "deezer2_account"
    private const val KEY_USER_INFO = "user_info"
    private const val KEY_ACCOUNT = "account"
    private const val KEY_REMEMBER = "remember_password"

    private fun prefs(): SharedPreferences =
        AppConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun saveUserInfo(userInfo: DeezerUserInfo?) {
        prefs().edit().putString(KEY_USER_INFO, JsonUtils.toJson(userInfo)).apply()
    }

    @JvmStatic
    fun clearUserInfo() {
        prefs().edit().remove(KEY_USER_INFO).apply()
    }

    /** The account last saved, or null. */
    @JvmStatic
    fun getUserInfo(): DeezerUserInfo? =
        prefs().getString(KEY_USER_INFO, null)?.let { JsonUtils.fromJson(it, DeezerUserInfo::class.java) }

    @JvmStatic
    fun isRememberPassword(): Boolean = prefs().getBoolean(KEY_REMEMBER, false)

    @JvmStatic
    fun setRememberPassword(remember: Boolean) {
        prefs().edit().putBoolean(KEY_REMEMBER, remember).apply()
    }

    @JvmStatic
    fun saveAccount(account: LPAccount?) {
        prefs().edit().putString(KEY_ACCOUNT, JsonUtils.toJson(account)).apply()
    }

    @JvmStatic
    fun clearAccount() {
        prefs().edit().remove(KEY_ACCOUNT).apply()
    }

    /** The remembered account with its password decrypted, or null. */
    @JvmStatic
    fun getAccount(): LPAccount? {
        val account = prefs().getString(KEY_ACCOUNT, null)?.let { JsonUtils.fromJson(it, LPAccount::class.java) }
            ?: return null
        account.userPassword = LogUtil.decrypt(AppConfig.context, account.userPassword)
        return account
    }
}
