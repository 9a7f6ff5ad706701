package com.galsaza.utils.cloudRequest.rxhttp

import com.blankj.utilcode.util.h

object AesCipher {

    fun encrypt(data: String): String {
        val ketKey = h.f(BaseHeader.secretKey.toByteArray())
        return h.b(
            data.toByteArray(),
            ketKey.toByteArray(),
            "AES/CBC/PKCS7Padding",
            BaseHeader.nonce.toByteArray()
        )?.let { String(it) } ?: ""
    }

    fun decrypt(data: String): String {
        val ketKey = h.f(BaseHeader.secretKey.toByteArray())
        val result = h.d(
            data.toByteArray(),
            ketKey.toByteArray(),
            "AES/CBC/PKCS7Padding",
            BaseHeader.nonce.toByteArray()
        )
        return result?.let { String(it) } ?: ""
    }
}
