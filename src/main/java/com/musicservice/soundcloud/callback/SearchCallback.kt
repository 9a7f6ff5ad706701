package com.musicservice.soundcloud.callback

import com.zentalia.lpmdpkit.bean.LPPlayMusicList

/** One page of SoundCloud search results, or the failure. */
interface SearchCallback {
    fun onResult(result: LPPlayMusicList?)

    fun onError(e: Exception?)
}
