/*
 * Supplies the app credentials and builds the signed headers for cloud requests. Each credential
 * is read once, lazily, and cached for the life of the process, so later changes to the stored
 * AppidInfo are not picked up.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import config.AppConfig
import com.blankj.utilcode.util.EncryptUtils
import com.galsaza.omnia.R
import com.galsaza.utils.AppidInfoUtils

object BaseHeader {

    // 优先使用 AppidInfo 中的配置，缺省时使用本地资源
    val appId by lazy {
        // Each lazy value calls getAppidInfo on its own; a null info or a null field falls back to
        // the string resource.
        val info = AppidInfoUtils.getAppidInfo()
        val appid = info?.appid ?: AppConfig.getString(R.string.rxhttp_appid)
        appid
    }
    val accessKey by lazy {
        val info = AppidInfoUtils.getAppidInfo()
        val appKey = info?.zentalia_appKey ?: AppConfig.getString(R.string.rxhttp_accesskey)
        appKey
    }
    val secretKey by lazy {
        val info = AppidInfoUtils.getAppidInfo()
        val secretKey = info?.zentalia_appSecret ?: AppConfig.getString(R.string.rxhttp_secretkey)
        secretKey
    }
    val nonce by lazy { AppConfig.getString(R.string.rxhttp_nonce) }

    fun buildSignedHeaders(): Map<String, String> {
        val timestamp = System.currentTimeMillis().toString()
        // appId 头由 accessKey+appId 计算；sign 由 secretKey 与按字母顺序拼接的参数计算
        val appIdSign = EncryptUtils.encryptSHA256ToString("$accessKey$appId")
        // secretKey enters the signed text but never the headers, and it is also prefixed, giving
        // sign = SHA-256(secretKey + "accessKey=…&appId=…&nonce=…&timestamp=…&secretKey=…").
        val signStr = "accessKey=${accessKey}&appId=${appIdSign}&nonce=${nonce}&timestamp=${timestamp}&secretKey=${secretKey}"
        val sign = EncryptUtils.encryptSHA256ToString("$secretKey$signStr")
        // A sorted map yields keys alphabetically: accessKey, appId, nonce, sign, timestamp.
        val map = sortedMapOf<String, String>()
        map["accessKey"] = accessKey
        map["appId"] = appIdSign
        map["nonce"] = nonce
        map["timestamp"] = timestamp
        map["sign"] = sign
        return map
    }
}
