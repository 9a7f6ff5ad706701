/*
 * Encrypts and decrypts cloud request and response text with AES/CBC/PKCS7Padding, keyed by
 * BaseHeader.secretKey with BaseHeader.nonce as the IV; a null library result becomes an empty
 * string.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import com.blankj.utilcode.util.EncryptUtils

object AesCipher {

    fun encrypt(data: String): String {
        // The 32-character MD5 hex string gives a 32-byte AES-256 key, and CBC needs the nonce
        // bytes to be exactly 16 long.
        val ketKey = EncryptUtils.encryptMD5ToString(BaseHeader.secretKey.toByteArray())
        return EncryptUtils.encryptAES2Base64(
            data.toByteArray(),
            ketKey.toByteArray(),
            "AES/CBC/PKCS7Padding",
            BaseHeader.nonce.toByteArray()
        )?.let { String(it) } ?: ""
    }

    fun decrypt(data: String): String {
        val ketKey = EncryptUtils.encryptMD5ToString(BaseHeader.secretKey.toByteArray())
        val result = EncryptUtils.decryptBase64AES(
            data.toByteArray(),
            ketKey.toByteArray(),
            "AES/CBC/PKCS7Padding",
            BaseHeader.nonce.toByteArray()
        )
        return result?.let { String(it) } ?: ""
    }
}
