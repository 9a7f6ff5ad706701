package com.galsaza.action.iotaccountcontrol

import android.content.Context
import config.AppConfig

/**
 * The cloud (IOT) account kept on the phone: the access token its sign-in stored.
 */
class IOTLocalPreference {
    companion object {
        private const val PREFS = "iot_account"

        /** The stored access token; null or "" when no one is signed in. */
        fun getAccessToken(): String? =
            AppConfig.context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.getString("access_token", null)
    }
}
