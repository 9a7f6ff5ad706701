package com.galsaza.utils.device

import com.blankj.utilcode.util.NetworkUtils
import com.galsaza.utils.WiFiUtils
import com.google.gson.JsonObject

/**
 * What this phone knows of its own network, for the device checks: the router it is on, and
 * whether the phone-side network error is on (the phone has no network, so no device can be
 * reached from it whatever the device's state).
 */
class DeviceInfoHolder {

    /** The phone's Wi-Fi router: ssid, bssid, the phone's ip and the gateway. */
    fun getRouterInfo(): JsonObject {
        val json = JsonObject()
        json.addProperty("ssid", WiFiUtils.getConnectedWifiName())
        json.addProperty("bssid", WiFiUtils.getBssid())
        json.addProperty("ip", NetworkUtils.getIpAddressByWifi())
        json.addProperty("gateway", NetworkUtils.getGatewayByWifi())
        return json
    }

    companion object {
        @JvmField
        val instance = DeviceInfoHolder()

        /** True when the phone is on no network at all. */
        @JvmStatic
        fun isEnabled(): Boolean = !NetworkUtils.isConnected()
    }
}
