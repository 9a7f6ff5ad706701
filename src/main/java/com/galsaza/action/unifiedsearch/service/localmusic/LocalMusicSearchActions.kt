/*
 * Hands a list of the phone's music to the app navigator to open, through one shared instance that
 * is made lazily.
 */
package com.galsaza.action.unifiedsearch.service.localmusic

import androidx.fragment.app.FragmentActivity
import com.galsaza.action.login.PlaylistConverter
import com.musicsdk.localmusic.LocalMusicSource
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import config.AppConfig

/** Plays a list of the phone's own music on the device from index. */
class LocalMusicSearchActions private constructor() {

    fun playList(musicList: LPPlayMusicList?, index: Int, activity: FragmentActivity?, containerId: Int) {
        // A null or empty list opens nothing.
        if (musicList?.list.isNullOrEmpty()) return
        // A list without an account gets the local-music source's account before it opens.
        if (musicList?.account == null) musicList?.account = PlaylistConverter.getAccountBySource(LocalMusicSource.NAME)
        musicList?.index = index
        // The track id passed is that of the item at index, or null when index falls outside the
        // list.
        AppConfig.navigator?.openMusicList(activity, musicList, musicList?.list?.getOrNull(index)?.trackId)
    }

    companion object {
        private val shared by lazy { LocalMusicSearchActions() }

        @JvmStatic
        fun getInstance(): LocalMusicSearchActions = shared
    }
}
