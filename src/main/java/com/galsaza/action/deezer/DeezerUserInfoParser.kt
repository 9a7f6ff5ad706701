package com.galsaza.action.deezer

import com.galsaza.model.deezer.DeezerUserInfoItem
import org.json.JSONObject

/** The device's Deezer user info (its account-status text) as a DeezerUserInfoItem. */
object DeezerUserInfoParser {
    /** Null when the text is not a JSON object. */
    @JvmStatic
    fun parseUserInfo(info: String?): DeezerUserInfoItem? {
        if (info.isNullOrEmpty()) return null
        return try {
            DeezerUserInfoItem.fromJson(JSONObject(info))
        } catch (e: Exception) {
            null
        }
    }
}
