package com.zentalia.lpmsdeezerui.page

import com.common.dialog.DialogUtil
import com.j.k.f.JsonUtils
import com.zentalia.baseui.BaseFragment
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.observer.LPNotificationType
import config.AppConfig

/**
 * Base of the Deezer2 pages: whether the page was opened by a successful login (it replaced the
 * login page) and whether it is the base page of a root fragment (opened from a menu or the
 * player) rather than a child of another Deezer2 page. When the device reports its Deezer2 account
 * logged out (another controller, or a logout from here), the pages give way to the login page
 * (the navigator's account page of Deezer2).
 */
abstract class FragDeezerBase : BaseFragment() {
    var isFromLogin = false
        private set
    var isRootChild = false
        private set

    fun setFromLogin(fromLogin: Boolean) {
        isFromLogin = fromLogin
    }

    fun setRootChild(rootChild: Boolean) {
        isRootChild = rootChild
    }

    @Synchronized
    override fun updateAccountStatus(notification: LPNotification) {
        val account = JsonUtils.fromJson(notification.payload, LPAccount::class.java) ?: return
        if (notification.type === LPNotificationType.MUSIC_SOURCE_ACCOUNT_LOGOUT && "Deezer2".equals(account.source, ignoreCase = true)) {
            DialogUtil.runOnUiThread { AppConfig.navigator?.openAccountPage(parentFragment, account) }
        }
    }
}
