package com.galsaza.action.lpmusiclibrary.callback

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/**
 * Receives the favourites of one kind (the mix page's list), or why they could not be loaded.
 */
interface FavoriteCallback {
    fun onResult(playList: LPPlayMusicList?)

    fun fail(e: Exception?)
}
