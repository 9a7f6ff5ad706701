package com.zentalia.lpmsdeezerui.page

import com.zentalia.baseui.BaseFragment

/**
 * Base of the Deezer2 pages: whether the page was opened by a successful login (it replaced the
 * login page) and whether it is the base page of a root fragment (opened from a menu or the
 * player) rather than a child of another Deezer2 page.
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
}
