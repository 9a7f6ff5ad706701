package com.lpms.deezer

import com.common.account.DeezerAccountStore

/** Deezer2's sign-out on the app's side: the kept user info and account are dropped. */
object DeezerAuth {
    @JvmStatic
    fun logout() {
        DeezerAccountStore.clearUserInfo()
        DeezerAccountStore.clearAccount()
    }
}
