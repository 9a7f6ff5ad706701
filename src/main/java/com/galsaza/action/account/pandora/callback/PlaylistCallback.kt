package com.galsaza.action.account.pandora.callback

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** The answer of a Pandora station (playlist) list request. */
interface PlaylistCallback {
    fun onSuccess(playLists: List<LPPlayMusicList?>?)

    fun onError(error: Exception?)
}
