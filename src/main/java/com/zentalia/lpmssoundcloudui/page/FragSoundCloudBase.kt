package com.zentalia.lpmssoundcloudui.page

import com.zentalia.baseui.BaseFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import com.music.config.AppConfig
import com.music.config.IMusicUiNavigator
import com.music.kit.utils.JsonUtils

abstract class FragSoundCloudBase : BaseFragment() {

    @Synchronized
    override fun updateAccountStatus(notification: LPNotification) {
        val navigator: IMusicUiNavigator? = AppConfig.navigator
        if (navigator != null) {
            val account = JsonUtils.fromJson(notification.payload, LPAccount::class.java)
            if (account != null) {
                // Accounts from other sources are ignored; the source name is compared ignoring
                // case, and other notification types fall through.
                if (!"SoundCloud".equals(account.source, ignoreCase = true)) return
                if (notification.type === LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT) navigator.onAccountLogout(
                    this.hostFragment,
                    notification.uuid, account
                ) else if (notification.type === LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE) navigator.onAccountChange(
                    this.hostFragment,
                    notification.uuid, account
                )
            }
        }
    }
}
