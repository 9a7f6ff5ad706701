package com.galsaza.action.deezer

import com.zentalia.lpmdpkit.bean.LPAccount

/**
 * Deezer ("Deezer", the device's older Deezer): its account as play lists carry it, and its
 * browse requests (relative to the account's list address).
 */
object DeezerRequestAction {
    const val SOURCE = "Deezer"

    /** The device's Deezer account (DeezerUserStore) as a play-list account; its user id is the user name. */
    @JvmStatic
    fun getAccount(): LPAccount {
        val info = DeezerUserStore.getInstance().getUserInfo()
        val account = LPAccount()
        account.source = SOURCE
        account.userId = info?.user_name
        account.userName = info?.user_name
        account.token = info?.access_token
        return account
    }
}
