package com.zentalia.lpmssoundcloud.bean

/**
 * The SoundCloud account as the device's login answer gives it: the app's client id and redirect
 * URL, the user, and the access token (encrypted for the device until decrypted) with its expiry.
 */
class SoundCloudUserInfo {
    var userId: String? = null
    var userName: String? = null
    var clientId: String? = null
    var redirectUrl: String? = null
    var accessToken: String? = null
    var refreshToken: String? = null
    var expires: Long = 0
}
