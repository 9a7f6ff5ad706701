package com.galsaza.action.lpmusiclibrary.callback

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * Receives a page of a service's favourite library: the list, or why it could not be loaded.
 */
interface LibraryCallback {
    fun onSuccess(list: LPPlayMusicList?)

    fun onFailure(e: Exception?)
}
