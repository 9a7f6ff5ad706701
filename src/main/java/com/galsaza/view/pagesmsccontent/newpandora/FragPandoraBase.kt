package com.galsaza.view.pagesmsccontent.newpandora

import com.j.k.f.JsonUtils
import com.musickit.core.AppNavigator
import com.zentalia.baseui.BaseFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import config.AppConfig

/**
 * Base of the Pandora pages: the device's Pandora account events (logged out, changed) are handed
 * to the navigator, which leaves or reopens the service.
 */
abstract class FragPandoraBase : BaseFragment() {

    @Synchronized
    override fun updateAccountStatus(notification: LPNotification) {
        val navigator: AppNavigator = AppConfig.navigator ?: return
        val account = JsonUtils.fromJson(notification.payload, LPAccount::class.java) ?: return
        if (!"Pandora".equals(account.source, ignoreCase = true)) return
        if (notification.type === LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT) {
            navigator.logoutSource(this.parentFragment, notification.uuid, account)
        } else if (notification.type === LPNotificationType.MUSIC_SOURCE_ACCOUNT_CHANGE) {
            navigator.navigateBackToSource(this.parentFragment, notification.uuid, account)
        }
    }
}
