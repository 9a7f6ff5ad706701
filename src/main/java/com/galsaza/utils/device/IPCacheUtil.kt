package com.galsaza.utils.device

import android.content.Context
import android.content.SharedPreferences
import config.AppConfig

/**
 * The last address ("host" or "host:port") the app reached each device at, by the device's uuid,
 * kept across runs.
 */
class IPCacheUtil {
    companion object {
        private const val PREFS = "device_ip_cache"

        private fun prefs(): SharedPreferences =
            AppConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        @JvmStatic
        fun put(uuid: String, ip: String) {
            if (uuid.isEmpty()) {
                return
            }
            prefs().edit().putString(uuid, ip).apply()
        }

        /** The cached address of the device; null when there is none. */
        @JvmStatic
        fun get(uuid: String): String? = prefs().getString(uuid, null)

        /** Forgets the device's address. */
        @JvmStatic
        fun remove(uuid: String) {
            prefs().edit().remove(uuid).apply()
        }
    }
}
