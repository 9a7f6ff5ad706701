package com.lpms.soundcloud

import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmssoundcloud.auth.LPSoundCloudTokenManager

/** The SoundCloud module's account: the signed-in user as a play-list account (empty fields when none). */
object SoundCloudManager {
    val userInfo: LPAccount
        get() {
            val info = LPSoundCloudTokenManager.getUserInfo()
            val account = LPAccount()
            account.source = "SoundCloud"
            account.userId = info?.userId
            account.userName = info?.userName
            account.token = info?.accessToken
            return account
        }
}
