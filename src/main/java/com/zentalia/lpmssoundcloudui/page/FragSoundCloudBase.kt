/*
 * Reacts to account notifications for pages built on it, steering navigation when the SoundCloud
 * account logs out or changes. The payload is parsed as an LPAccount. A payload that does not
 * parse, an account of another source, a missing navigator or any other notification type leads to
 * no action.
 */
package com.zentalia.lpmssoundcloudui.page

import com.zentalia.baseui.BaseFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import config.AppConfig
import com.musickit.core.AppNavigator
import com.j.k.f.JsonUtils

abstract class FragSoundCloudBase : BaseFragment() {

    @Synchronized
    override fun updateAccountStatus(notification: LPNotification) {
        val navigator: AppNavigator? = AppConfig.navigator
        if (navigator != null) {
            val account = JsonUtils.fromJson(notification.payload, LPAccount::class.java)
            if (account != null) {
                if (!"SoundCloud".equals(account.source, ignoreCase = true)) return
                if (notification.type === LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT) navigator.logoutSource(
                    this.parentFragment,
                    notification.uuid, account
                ) else if (notification.type === LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE) navigator.navigateBackToSource(
                    this.parentFragment,
                    notification.uuid, account
                )
            }
        }
    }
}
