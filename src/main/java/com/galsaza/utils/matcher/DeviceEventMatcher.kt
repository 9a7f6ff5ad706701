package com.galsaza.utils.matcher

/**
 * Tells whether a device event (by uuid) is about a given device. UPnP reports uuids as
 * "uuid:XXXX", the HTTP API as "XXXX", in either case.
 */
class DeviceEventMatcher private constructor() {

    /** Both uuids are known and name the same device. */
    fun isSameDevice(uuid: String?, eventUuid: String?): Boolean {
        val a = normalize(uuid)
        val b = normalize(eventUuid)
        return a.isNotEmpty() && a == b
    }

    private fun normalize(uuid: String?): String =
        uuid?.trim()?.uppercase()?.removePrefix("UUID:") ?: ""

    companion object {
        private val instance = DeviceEventMatcher()

        @JvmStatic
        fun getInstance(): DeviceEventMatcher = instance
    }
}
