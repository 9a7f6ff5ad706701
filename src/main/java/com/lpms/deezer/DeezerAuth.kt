package com.lpms.deezer

import com.common.account.DeezerAccountStore

/**
 * Deezer2's sign-out on the app's side: the kept user info is dropped; the login form's remembered
 * account stays, so the login page shows it filled in again.
 */
object DeezerAuth {
    @JvmStatic
    fun logout() {
        DeezerAccountStore.clearUserInfo()
    }
}
