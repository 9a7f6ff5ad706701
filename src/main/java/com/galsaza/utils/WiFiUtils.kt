package com.galsaza.utils

import android.content.Context
import android.net.wifi.WifiManager
import config.AppConfig

/**
 * The phone's Wi-Fi: the network it is on, and which Wi-Fi bands the app can reach a device on.
 */
class WiFiUtils {
    companion object {
        private const val UNKNOWN_SSID = "<unknown ssid>"

        private fun wifiManager(): WifiManager? =
            AppConfig.context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager?

        /** The SSID of the Wi-Fi the phone is on, without quotes; "" when it is on none. */
        @JvmStatic
        fun getConnectedWifiName(): String {
            val ssid = wifiManager()?.connectionInfo?.ssid ?: return ""
            if (ssid == UNKNOWN_SSID) {
                return ""
            }
            return ssid.removeSurrounding("\"")
        }

        /** The BSSID of the access point the phone is on; "" when it is on none. */
        @JvmStatic
        fun getBssid(): String = wifiManager()?.connectionInfo?.bssid ?: ""

        /**
         * A device's WLAN frequency (MHz, as getStatusEx reports wlanFreq) is one the app can
         * reach it on: the 2.4 GHz and 5 GHz bands. Other bands (6 GHz) are not; a value that is
         * no number says nothing and counts as supported.
         */
        @JvmStatic
        fun isSupportedFrequency(wlanFreq: String): Boolean {
            val mhz = wlanFreq.trim().toIntOrNull() ?: return true
            return mhz in 2400..2500 || mhz in 4900..5900
        }
    }
}
